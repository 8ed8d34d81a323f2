/*
 * Lists chat conversations. Each row pairs a ChatUserBeanItem's user info with its Easemob
 * EMConversation and shows the avatar, nickname, last message, its time and an unread badge.
 * getView reuses rows through a ViewHolder stored in the view tag, and initData rebinds every
 * field and the click listener for the row's position. A tap builds a ChatInfoBean from the
 * conversation's user name and the item's nickname and avatar, then opens ChatActivity with it.
 */
package com.garneren.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.chat.ChatActivity;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmessage.ChatUserBeanItem;
import com.garneren.models.hx.ChatInfoBean;
import com.garneren.ui.widget.CircleImageView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.DateUtils;
import com.garneren.utils.EmotionHelper;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 私信会话列表：头像、昵称、最后一条消息、时间和未读条数，点击进入单聊页面。
 */
public class AdapterPrivateMsg extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Activity context;
	List<ChatUserBeanItem> list;

	public AdapterPrivateMsg(Activity context, List<ChatUserBeanItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<ChatUserBeanItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in its tag. Recycled rows take them
		// from the tag and skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_private_msg, null);
			holder = new ViewHolder();
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.circle_image1);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(holder, position);
		return convertView;
	}

	/**
	 * Expects item.userInfo and item.conversation to be set, since both are read without checks.
	 * Every field is rewritten on each call, so nothing from a recycled row's old item stays
	 * visible.
	 */
	public void initData(ViewHolder holder, final int position) {
		final ChatUserBeanItem item = list.get(position);
		DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
		// 头像为空时用uid取默认头像
		if (!TextUtils.isEmpty(item.userInfo.avatar)) {
			// The avatar id becomes a read URL sized at one fifth of the screen width; for
			// example, 1080 px gives 216.
			imageLoader.displayImage(UrlManager.getReadImgUrl(item.userInfo.avatar,
					BaseApplication.getInstance().getScreenWith() / 5), holder.circleImageView, options);
		} else {
			imageLoader.displayImage(UrlManager.getHeadUrl(item.userInfo.uid), holder.circleImageView, options);
		}
		holder.tv1.setText(item.userInfo.nickname);
		EMConversation conversation = item.conversation;
		EMMessage lastMessage = conversation.getLastMessage();
		// Only text messages have a body to preview. Any other type shows an empty line rather
		// than the previous row's text.
		if (lastMessage.getType() == EMMessage.Type.TXT) {
			// The message text passes through EmotionHelper.changeCode2Emotion before it is shown.
			holder.tv2.setText(EmotionHelper.changeCode2Emotion(
					((TextMessageBody) lastMessage.getBody()).getMessage(), context, 1));
		} else {
			holder.tv2.setText("");
		}
		// Message time is in milliseconds, and DateUtils receives whole seconds as a string; for
		// example, 5999 becomes "5".
		holder.tv3.setText(DateUtils.getTimeDisplay(String.valueOf(lastMessage.getMsgTime() / 1000), context, false));
		// 未读条数，没有未读时隐藏
		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.num.setVisibility(View.VISIBLE);
			// The badge is capped at 99: 120 unread shows "99+", and 7 shows "7".
			holder.num.setText(unread > 99 ? "99+" : unread + "");
		} else {
			holder.num.setVisibility(View.GONE);
		}
		// The listener is set on each bind, so a recycled row opens the conversation it now shows.
		holder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item.isInit = true;
				// 环信用户名即uid，单聊页面用uid找会话
				ChatInfoBean bean = new ChatInfoBean();
				bean.uid = item.conversation.getUserName();
				bean.nickname = item.userInfo.nickname;
				bean.avatar = item.userInfo.avatar;
				Bundle bundle = new Bundle();
				bundle.putSerializable("ChatInfoBean", bean);
				// ChatActivity reads the bean back under the same "ChatInfoBean" key, so both
				// sides must keep that key.
				ActivityUtils.startActivity(context, ChatActivity.class, bundle);
			}
		});
	}

	/**
	 * Caches one row's views: item is the clickable row, tv1 the nickname, tv2 the last-message
	 * preview, tv3 the time, num the unread badge.
	 */
	class ViewHolder {
		RelativeLayout item;
		CircleImageView circleImageView;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView num;
	}

}
