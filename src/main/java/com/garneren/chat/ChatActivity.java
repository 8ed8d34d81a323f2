/*
 * Runs a one-to-one chat screen on top of the Easemob chat SDK. onCreate reads the peer from the
 * "ChatInfoBean" extra, loads that peer's conversation, turns its text messages into
 * ChatMsgBeanItem rows, clears the unread count and sets up the emoticon panel. Incoming messages
 * arrive as broadcasts, which this screen keeps for itself when they come from its own peer. A
 * sent message joins the list only after the SDK reports success. A Handler shared with the two
 * popup windows handles their results, and onDestroy unregisters the receiver, clears the static
 * panel reference and flags the chat list for refresh.
 */
package com.garneren.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.ChatMsgViewAdapter;
import com.garneren.adapter.EmoticonsGridAdapter;
import com.garneren.adapter.EmoticonsPagerAdapter;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.dprivateletter.ChatMsgBeanItem;
import com.garneren.models.dprivateletter.LetterIndexlistBeanItem;
import com.garneren.models.hx.ChatInfoBean;
import com.garneren.models.hx.Constant;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.activity.ChatHistoryActivity;
import com.garneren.ui.fragment.mainactivity.ChatFragment;
import com.garneren.ui.widget.ChatItemPopupWindow;
import com.garneren.ui.widget.ChatPopupWindow;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.EmotionHelper;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊页面。extra "ChatInfoBean"给出对方的uid、昵称和头像；环信用户名即uid。
 * 发送的消息带上自己的昵称、头像和uid，对方的会话列表和通知从这些属性取联系人信息。
 */
public class ChatActivity extends BaseFragmentActivity implements
		View.OnClickListener, EmoticonsGridAdapter.KeyClickListener {
	/** 更多功能面板，EmotionHelper打开表情时收起；没有打开的单聊页面时为null */
	private static View btnContainer;

	private View more;
	private ListView listView;
	private EditText mEditText;
	private ChatInfoBean chatInfo;
	private UserInfoBean mUserInfo;
	/** 对方的环信用户名 */
	private String toChatUsername;
	private EMConversation conversation;
	private List<ChatMsgBeanItem> msgList;
	private ChatMsgViewAdapter adapter;
	private EmotionHelper helper;

	/**
	 * Works through the static field, so it does nothing before onCreate sets the field or after
	 * onDestroy clears it.
	 */
	public static void dismissBtnContainer() {
		if (btnContainer != null) {
			btnContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The extra is required: without the bundle or the key, the following lines fail on null.
		chatInfo = (ChatInfoBean) getIntent().getExtras().getSerializable("ChatInfoBean");
		// The current user's info is used to fill the sender attributes and to decide from and to
		// in toItem.
		mUserInfo = BaseApplication.getInstance().getUerInfo();
		toChatUsername = chatInfo.uid;
		View rootView = findViewById(R.id.root_layout);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.name)).setText(chatInfo.nickname);
		more = findViewById(R.id.more);
		more.setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		btnContainer = findViewById(R.id.ll_btn_container);
		mEditText = (EditText) findViewById(R.id.edittext);
		listView = (ListView) findViewById(R.id.list);

		// 会话中的消息，读过后清零未读
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		msgList = new ArrayList<ChatMsgBeanItem>();
		// Only TXT messages become rows, so list positions do not match positions in the
		// conversation. That is why the long-click handler looks each message up by its id.
		for (EMMessage message : conversation.getAllMessages()) {
			if (message.getType() == EMMessage.Type.TXT) {
				msgList.add(toItem(message));
			}
		}
		conversation.resetUnreadMsgCount();
		adapter = new ChatMsgViewAdapter(this, msgList, chatInfo.avatar);
		listView.setAdapter(adapter);
		// Scrolls to the newest message; for example, 30 rows select position 29.
		listView.setSelection(adapter.getCount() - 1);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A row's id is the Easemob message id, so the popup works on the SDK message
				// itself and reports back through handler.
				EMMessage message = EMChatManager.getInstance().getMessage(msgList.get(position).id);
				new ChatItemPopupWindow(ChatActivity.this, view, message, handler).creatChatItemPopwindow();
				return true;
			}
		});

		// 表情
		LinearLayout emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
		CheckBox emoticonsButton = (CheckBox) findViewById(R.id.emoticons_button);
		List<String> reslist = new ArrayList<String>();
		// Builds "1.png" through "N.png", where N is EmotionHelper.NO_OF_EMOTICONS; these are the
		// asset names EmoticonsGridAdapter opens.
		for (short i = 1; i <= EmotionHelper.NO_OF_EMOTICONS; i++) {
			reslist.add(i + ".png");
		}
		EmoticonsPagerAdapter pagerAdapter = new EmoticonsPagerAdapter(this, reslist, this, mEditText);
		helper = new EmotionHelper(emoticonsCover, mEditText, this, pagerAdapter, emoticonsButton, rootView, true);
		helper.enableFooterView();
		helper.readEmoticons();
		helper.enablePopUpView();
		helper.checkKeyboardHeight(rootView);

		// 优先级高于BaseApplication的接收者：当前对方的消息在这里显示，不再提示
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this screen.
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		// Clearing the static view stops it from holding this destroyed activity's layout, and it
		// turns dismissBtnContainer into a no-op.
		btnContainer = null;
		// 回到私信列表时刷新会话
		ChatFragment.isFresh = true;
		super.onDestroy();
	}

	BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Messages from other peers are left alone and go on to lower-priority receivers.
			if (!toChatUsername.equals(intent.getStringExtra("from"))) {
				return;
			}
			abortBroadcast();
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// The user is already looking at this chat, so the new message is marked read at once
			// and the list badge stays at zero.
			conversation.resetUnreadMsgCount();
			// Non-text messages are still marked read but are not shown, which matches the filter
			// used in onCreate.
			if (message.getType() == EMMessage.Type.TXT) {
				adapter.addData(toItem(message));
				listView.setSelection(adapter.getCount() - 1);
			}
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 长按删除一条消息
			case 2:
				// msg.obj must be an EMMessage. It is removed from the conversation first, then
				// from msgList by matching id, stopping at the first match.
				EMMessage message = (EMMessage) msg.obj;
				conversation.removeMessage(message.getMsgId());
				for (int i = 0; i < msgList.size(); i++) {
					if (msgList.get(i).id.equals(message.getMsgId())) {
						msgList.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			// 屏蔽对方
			case 2015020079:
				ToastUtils.show("屏蔽成功");
				break;
			case 2015020080:
			case 2015020132:
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			// 查找聊天记录：打开返回的私信会话
			case 2015020131:
				LetterIndexlistBeanItem item = new LetterIndexlistBeanItem();
				// In this case msg.obj is a String rather than an EMMessage, and the cast relies
				// on that.
				item.l_s_id = (String) msg.obj;
				item.from_nickname = chatInfo.nickname;
				item.avatar = chatInfo.avatar;
				Bundle bundle = new Bundle();
				bundle.putSerializable("LetterIndexlistBeanItem", item);
				ActivityUtils.startActivity(ChatActivity.this, ChatHistoryActivity.class, bundle);
				break;
			}
		}
	};

	/** 环信消息转成列表的一行：发出的消息to_uid为对方，收到的为自己 */
	private ChatMsgBeanItem toItem(EMMessage message) {
		ChatMsgBeanItem item = new ChatMsgBeanItem();
		item.id = message.getMsgId();
		if (message.direct == EMMessage.Direct.SEND) {
			item.from_uid = mUserInfo.getUid();
			item.to_uid = chatInfo.uid;
		} else {
			item.from_uid = chatInfo.uid;
			item.to_uid = mUserInfo.getUid();
		}
		// The cast assumes a TextMessageBody. Every caller here either checks for TXT or creates a
		// TXT message.
		item.content = ((TextMessageBody) message.getBody()).getMessage();
		// Converts milliseconds to whole seconds as a string; for example, 5999 becomes "5".
		item.time_stamp = String.valueOf(message.getMsgTime() / 1000);
		return item;
	}

	private void sendText(String content) {
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The receipt is the peer's user name, which is their uid.
		message.setReceipt(toChatUsername);
		message.addBody(new TextMessageBody(content));
		// 对方从这些属性取发送者的信息
		message.setAttribute(Constant.NICK_NAME, mUserInfo.getNickname());
		message.setAttribute(Constant.AVATAR, mUserInfo.getAvatar());
		message.setAttribute(Constant.UID, mUserInfo.getUid());
		// The row is added only on success. A failed send leaves the list unchanged and only shows
		// a toast.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// SDK callbacks are not assumed to run on the UI thread, so list changes and
				// toasts go through runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.addData(toItem(message));
						listView.setSelection(adapter.getCount() - 1);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				LogOut.i("HX", "发送失败 " + code + " " + error);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(getResources().getString(R.string.send_fail));
					}
				});
			}
		});
	}

	@Override
	public void keyClickedIndex(String fileName) {
		// Forwards the tapped emoticon's file name to EmotionHelper, which inserts it into the
		// input box.
		helper.keyClickIndex(fileName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the helper reports the key as handled, the activity's default handling, such as
		// closing on back, is skipped.
		if (helper.onKeyDown())
			return false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			// Both uid arguments carry the same value, because toChatUsername was set from
			// chatInfo.uid.
			new ChatPopupWindow(this, more, chatInfo.uid, toChatUsername, handler).creatChatPopwindow();
			break;
		case R.id.send:
			// The text is trimmed, so input of only spaces counts as empty and is not sent.
			String content = mEditText.getText().toString().trim();
			if (content.equals("")) {
				ToastUtils.show(getResources().getString(R.string.enter_content));
			} else {
				sendText(content);
				// The input box is cleared as soon as the send starts, whatever the result turns
				// out to be.
				mEditText.setText("");
			}
			break;
		}
	}
}
