/*
 * Shows a one-to-one conversation as a list in which messages addressed to the current user use
 * the left layout and all others the right one. The current user's id and avatar are read from the
 * app's user info in the constructor, and head_id supplies the other party's avatar.
 * getItemViewType and getView both compare to_uid with that uid, so the declared view type and the
 * inflated layout agree. addDataList prepends a page of earlier messages, while addData appends a
 * single new one.
 */
package com.garneren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.dprivateletter.ChatMsgBeanItem;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.DateUtils;
import com.garneren.utils.EmotionHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Messages
 *
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Must match the two values getItemViewType can return.
	 */
	private static final int ITEMCOUNT = 2;
	private List<ChatMsgBeanItem> coll;

	private LayoutInflater mInflater;
	private UserInfoBean mUserInfoBean;
	private String head_id,uid;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	Context context;

	public ChatMsgViewAdapter(Context context, List<ChatMsgBeanItem> coll,
			String head_id) {
		this.coll = coll;
		this.context = context;
		this.head_id = head_id;
		mUserInfoBean = BaseApplication.getInstance().getUerInfo();
		uid = mUserInfoBean.getUid();
		mInflater = LayoutInflater.from(context);
		options =  BaseApplication.getInstance().getDisplayImageOptions();
	}
	
	public void addDataList(List<ChatMsgBeanItem> list){
		// Inserting at index 0 keeps older history above the messages already shown.
		coll.addAll(0, list);
		notifyDataSetChanged();
	}
	
	
	public void addData(ChatMsgBeanItem item){
		coll.add(item);
		notifyDataSetChanged();
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		ChatMsgBeanItem rs = coll.get(position);
		// Incoming messages, those whose to_uid is the current user, are type 0; everything else
		// is type 1.
		if (rs.to_uid.equals(uid)) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgBeanItem entity = coll.get(position);
		boolean isComMsg = entity.to_uid.equals(uid);

		View view = null;
		// convertView is ignored, so every call inflates a new row and the holder is never stored
		// as a tag.
		if (isComMsg) {
			view = mInflater.inflate(R.layout.item_chat_msg_left, null);
		} else {
			view = mInflater.inflate(R.layout.item_chat_msg_right, null);
		}
		ViewHolder holder = new ViewHolder();
		holder.tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
		holder.head = (CircleImageView) view.findViewById(R.id.iv_userhead);
		
		holder.tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
		holder.isComMsg = isComMsg;

		
		if (isComMsg) {
			// An empty head_id falls back to a head URL built from the sender's from_uid. Only
			// incoming avatars open the sender's profile, which casts context to Activity.
			if(!head_id.equals("")){
				imageLoader.displayImage(UrlManager.getReadImgUrl(head_id, BaseApplication.getInstance().getScreenWith()/5),holder.head,options);
			}else
			 imageLoader.displayImage(UrlManager.getHeadUrl(entity.from_uid),holder.head,options);
			holder.head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ActivityUtils.startPersonalHomePageActivity((Activity)context, entity.from_uid);
					
				}
			});
		} else {			
			// Outgoing rows always show the current user's own avatar, or the uid-based head URL
			// when the avatar is empty.
			if(!mUserInfoBean.getAvatar().equals(""))
			imageLoader.displayImage(UrlManager.getReadImgUrl(mUserInfoBean.getAvatar(), BaseApplication.getInstance().getScreenWith()/5),holder.head,options);
			else
				imageLoader.displayImage(UrlManager.getHeadUrl(mUserInfoBean.getUid()),holder.head,options);
		}	


		holder.tvSendTime.setText(DateUtils.getSimpleDateFormat(entity.time_stamp));
		
		
		
		holder.tvContent.setText(EmotionHelper.changeCode2Emotion(
				  entity.content, context, 1));

		return view;
	}

	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public boolean isComMsg = true;
		public CircleImageView head;
	}

}
