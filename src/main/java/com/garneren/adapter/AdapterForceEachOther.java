/*
 * Binds a list of user records to rows showing an avatar, a nickname and a signature, and opens
 * ChatActivity for the tapped user. getView reuses recycled rows through a ViewHolder kept in the
 * view tag. It then calls initData to fill the row and clickItem to attach the tap handler. Both
 * run for every position shown, because the list can be swapped through setData.
 */
package com.garneren.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.chat.ChatActivity;
import com.garneren.database.FollowListDbBean;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.hx.ChatInfoBean;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

public class AdapterForceEachOther extends BaseAdapter {
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Activity context;
	List<FollowListDbBean> list;
	private static HashMap<Integer, Boolean> isDeleteState;

	/**
	 * Keeps the caller's list by reference rather than copying it. Builds the image options once:
	 * the launcher icon on failure, memory and disc caching, exact stretch scaling and RGB_565
	 * bitmaps. Resetting the view before loading stops a recycled row from briefly showing the
	 * previous user's avatar.
	 */
	public AdapterForceEachOther(Activity context,
			List<FollowListDbBean> list) {
		isDeleteState = new HashMap<Integer, Boolean>();
		this.context = context;
		this.list = list;
		// 初始化图片加载
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading()
				.build();
	}

	/**
	 * Replaces the list reference and triggers a redraw, so getCount and getView read from the new
	 * list at once.
	 */
	public void setData(List<FollowListDbBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parrent) {
		ViewHolder holder = null;
		// A view is inflated and its holder filled only when there is nothing to recycle;
		// otherwise the holder stored in the tag saves repeated findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parrent.getContext()).inflate(
					R.layout.item_force_eachother, null);
			holder = new ViewHolder();
			initView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs for recycled rows too, or a reused view would keep the previous user's
		// text, avatar and click target.
		initData(holder, position);
		clickItem(holder,position);
		return convertView;
	}

	public void initView(ViewHolder holder, View convertView) {
		holder.item=(RelativeLayout)convertView.findViewById(R.id.item);
		holder.tv1=(TextView)convertView.findViewById(R.id.tv1);
		holder.tv2=(TextView)convertView.findViewById(R.id.tv2);
		holder.circleImageView = (CircleImageView) convertView
				.findViewById(R.id.circle_image1);
	}

	public void initData(ViewHolder holder, final int postion) {
		// A non-empty avatar is loaded through the read-image URL at a fifth of the screen width
		// (1080 px gives 216). Otherwise the avatar comes from the head URL built from the uid.
		if (!list.get(postion).avatar.equals("")) {
			imageLoader.displayImage(
					UrlManager.getReadImgUrl(list.get(postion).avatar,
							BaseApplication.getInstance().getScreenWith() / 5),
					holder.circleImageView, options);
		} else {
			imageLoader.displayImage(
					UrlManager.getHeadUrl(list.get(postion).uid),
					holder.circleImageView, options);
		}
		holder.tv1.setText(list.get(postion).nickname);
		holder.tv2.setText(list.get(postion).signature);
	}
	public void clickItem(ViewHolder holder,final int position) {
		// The listener is replaced on every bind, so a recycled row always opens the chat for its
		// current position.
		holder.item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChatInfoBean bean = new ChatInfoBean();
				bean.avatar = list.get(position).avatar;
				bean.uid = list.get(position).uid;
				bean.nickname = list.get(position).nickname;
				// The chat is flagged special when the tapped user's level is "5"; the null check
				// comes first so that a missing level cannot throw.
				if (list.get(position).user_level!=null&&list.get(position).user_level.equals("5")) {
					bean.isSepecialUser=true;
				}
				// The same flag is also set when the signed-in user's level is "5", so either side
				// alone is enough.
				if (BaseApplication.getInstance().getUerInfo()!=null&&
						BaseApplication.getInstance().getUerInfo().getUser_level()!=null&&BaseApplication.getInstance().getUerInfo().getUser_level().equals("5")) {
					bean.isSepecialUser=true;
				}
				Bundle bundle=new Bundle();
				bundle.putSerializable("ChatInfoBean", bean);
				// ChatActivity receives the bean as a Serializable under the key "ChatInfoBean".
				ActivityUtils.startActivity(context, ChatActivity.class,bundle);
				
			}
		});
		
	}

	class ViewHolder {
		RelativeLayout item;
		CircleImageView circleImageView;
		TextView tv1;
		TextView tv2;
	}

}
