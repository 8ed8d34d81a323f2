/*
 * Lists chat conversations that hold at least one message, newest first, each paired with contact
 * details (nickname, avatar, uid). initList loads the conversations from the chat SDK and resolves
 * each contact in turn: first from the last message's attributes, then from the local DBManager
 * cache if that entry is under a day old. Otherwise it stops and requests details for every
 * conversation's user name over HTTP. The handler then pairs the returned items with conversations
 * by index, and either builds the view or refreshes the adapter. The list is rebuilt on a
 * "messageBroadcast" broadcast and in onResume when the static isFresh flag is set. When the chat
 * SDK is not logged in, initList only asks the application to log in.
 */
package com.garneren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterPrivateMsg;
import com.garneren.database.ChatUsersDbBean;
import com.garneren.database.DBManager;
import com.garneren.http.api.DimhuanxinHttpHelper;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.dmessage.ChatUserBean;
import com.garneren.models.dmessage.ChatUserBeanItem;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class PrivateMsgActivity extends BaseFragmentActivity implements
		OnClickListener {
	 /**
	  * Rebuilds the data without touching the view. The adapter stays null until initView has run,
	  * so an early broadcast only refreshes bean.
	  */
	 BroadcastReceiver mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				initList(false);
				if(adapter!=null)
				adapter.setData(bean.data);
			}
		};
	/**
	 * Sorted result of the latest initList; the handler matches server results to it by position.
	 */
	List<EMConversation> conversation;
	private LoadingDialog loading;
	PullToRefreshListView listview;
	AdapterPrivateMsg adapter;
	private RelativeLayout back;
	DBManager manager;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; cached contact rows older than this are
	 * fetched again.
	 */
	private static final long COMPARE_TIME = 24 * 60 * 60 * 1000;
	ChatUserBean bean;
	public UserInfoBean mUserInfo;
	private RelativeLayout shield;
	/**
	 * Static, so it can be set from outside this instance. It is cleared by onCreate, by a fully
	 * local initList pass and by both handler cases.
	 */
	public static boolean isFresh;//判断是否能刷新
	/**
	 * Keeps initView from adding a second header when it runs again, for example from the failure
	 * case of the handler.
	 */
	boolean isAddHeader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_msg);
		loading = new LoadingDialog(this);
		loading.show();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("messageBroadcast");
		// Registered here and unregistered in onDestroy; the pair must stay balanced or
		// unregisterReceiver throws.
		registerReceiver(mReceiver, intentFilter);
		manager = DBManager.getInstance(this);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		shield = (RelativeLayout) findViewById(R.id.shield);
		shield.setOnClickListener(this);
		mUserInfo = BaseApplication.getInstance().getUerInfo();
	
		initList(true);
		isFresh = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}
	@Override
	protected void onResume() {

		super.onResume();
		LogOut.i("Tpush", "privateMsg onresume");
		MobclickAgent.onResume(PrivateMsgActivity.this);
		if (isFresh && adapter != null) {
			initList(false);
			adapter.setData(bean.data);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(PrivateMsgActivity.this);
	}

	/**
	 * When isInitView is false, a fully local pass only replaces bean and callers push it into the
	 * adapter. Every early return instead leaves the result to the handler.
	 */
	public void initList(boolean isInitView) {
		if (EMChat.getInstance().isLoggedIn()) {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			// Groups and conversations are loaded into the SDK first so the conversation table is
			// filled before it is read.
			conversation = loadConversationsWithRecentChat();
			LogOut.i("HX", "conversation     " + conversation.size());
			bean = new ChatUserBean();
			bean.data = new ArrayList<>();
			for (int i = 0; i < conversation.size(); i++) {
				ChatUserBeanItem item = new ChatUserBeanItem();
				item.conversation = conversation.get(i);
				item.userInfo = new ChatUsersDbBean();
				try {
					// An exception from reading attributes, or a null value such as a missing last
					// message, abandons the whole pass and requests every conversation's user name
					// from the server.
					String temp=conversation.get(i).getLastMessage()
					.getStringAttribute("nickname");
					
					// A nickname equal to the current user's own is not taken as contact info;
					// that item falls through to the cache or network path.
					if (temp!=null&&!temp.equals(mUserInfo.getNickname())) {
						LogOut.i("HX", "从最后一条信息取出联系人信息     " + i);
						item.userInfo.nickname = temp;
						item.userInfo.avatar = conversation.get(i)
								.getLastMessage()
								.getStringAttribute("avatar");
						item.userInfo.uid = conversation.get(i).getLastMessage()
						.getStringAttribute("uid");
						item.userInfo.hx_username = conversation.get(i)
								.getUserName();
						item.userInfo.updateTime = System.currentTimeMillis();
						// Saves the contact keyed by hx_username with a fresh updateTime, so the
						// cache path accepts it for the next day.
						manager.updateOrCreat(item.userInfo, "hx_username",
								item.userInfo.hx_username);
						bean.data.add(item);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
					LogOut.i("HX", "从最后一条信息取出联系人信息    EaseMobException= " + e);
					List<String> uids = new ArrayList<>();
					for (int j = 0; j < conversation.size(); j++) {
						uids.add(conversation.get(j).getUserName());
					}
					DimhuanxinHttpHelper.requestHxUserNameTouser(handler, uids);
					return;
				} catch (NullPointerException e) {
					LogOut.i("HX", "从最后一条信息取出联系人信息    NullPointerException= " + e);
					List<String> uids = new ArrayList<>();
					for (int j = 0; j < conversation.size(); j++) {
						uids.add(conversation.get(j).getUserName());
					}
					DimhuanxinHttpHelper.requestHxUserNameTouser(handler, uids);
					return;
				}
				if (item.userInfo.nickname == null
						&& manager.exists("hx_username", conversation.get(i)
								.getUserName())) {
					LogOut.i("HX", "去数据库取   " + i);
					ChatUsersDbBean dbbean = manager.queryChatUsersDbBean(
							"hx_username", conversation.get(i).getUserName());
					// For example, a row saved 25 hours ago gives 90,000,000 > 86,400,000, so the
					// whole list is requested again instead of using the stale row.
					if (System.currentTimeMillis() - dbbean.updateTime > COMPARE_TIME) {
						LogOut.i("HX", "超过一天   " + i);
						List<String> uids = new ArrayList<>();
						for (int j = 0; j < conversation.size(); j++) {
							uids.add(conversation.get(j).getUserName());
						}
						DimhuanxinHttpHelper.requestHxUserNameTouser(handler,
								uids);
						return;
					} else {
						item.userInfo.nickname = dbbean.nickname;
						item.userInfo.avatar = dbbean.avatar;
						item.userInfo.uid = dbbean.uid;
						item.userInfo.hx_username = dbbean.hx_username;
						bean.data.add(item);
						LogOut.i("HX", "去数据库取  去数据库取 " + i);
					}
				}
				// Neither the message nor a fresh cache entry supplied a nickname, so the pass
				// ends with a network request for all user names.
				if (item.userInfo.nickname == null) {
					LogOut.i("HX", "去请求网络 " + i);
					List<String> uids = new ArrayList<>();
					for (int j = 0; j < conversation.size(); j++) {
						uids.add(conversation.get(j).getUserName());
					}
					DimhuanxinHttpHelper.requestHxUserNameTouser(handler, uids);
					return;
				}

			}
			// Reached only when every conversation was resolved locally.
			isFresh = false;
			
			if(isInitView){
				LogOut.i("HX", "isInitView");
				initView();
			}
		}

		else {
			BaseApplication.getInstance().Login(true);
		}

	}

	public void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		
		listview.setMode(Mode.DISABLED);
		ListView listView = listview.getRefreshableView();
		View header = LayoutInflater.from(PrivateMsgActivity.this).inflate(
				R.layout.header_private_msg_listview, null);
		// The header is inflated on each call but attached only once, and only that first header
		// gets the click listener.
		if (!isAddHeader) {
			isAddHeader = true;
			listView.addHeaderView(header);
			((RelativeLayout) header.findViewById(R.id.private_msg))
					.setOnClickListener(this);
		}

		// A new adapter is set on each call, so re-running initView replaces the list contents.
		adapter = new AdapterPrivateMsg(this, bean.data);
		listview.setAdapter(adapter);
		if (loading.isShowing())
			loading.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			finish();
			break;

		case R.id.shield:
			ActivityUtils.startActivity(this, ShieldListActivity.class);
			break;

		case R.id.private_msg:
			ActivityUtils.startActivity(this, ForceEachOtherActivity.class);
			break;

		default:
			break;
		}
	}



	/**
	 * Copies time-and-conversation pairs while holding the SDK's table lock, skipping
	 * conversations with no messages so getLastMessage has a message to return.
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Orders by last message time, newest first. With times 100 and 200, con2 is larger, so
		// compare returns 1 and the entry at 200 comes first.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// user info for chat user names received
			case 2015020122:
				// Result i is paired with conversation i, so the response must list users in the
				// order the names were sent. The first load also caches each contact and builds
				// the view; a refresh only swaps the adapter data.
				if(!isFresh){
				bean = (ChatUserBean) msg.obj;
				for (int i = 0; i < bean.data.size(); i++) {
					bean.data.get(i).conversation = conversation.get(i);
					manager.updateOrCreat(bean.data.get(i).userInfo,
							"hx_username",
							bean.data.get(i).userInfo.hx_username);
				}
				initView();
				}else{
					isFresh=false;
					bean = (ChatUserBean) msg.obj;
					for (int i = 0; i < bean.data.size(); i++) {
						bean.data.get(i).conversation = conversation.get(i);
					}
					adapter.setData(bean.data);
					listview.onRefreshComplete();
				}
				break;
			// On failure the view is still built if none exists yet, using whatever bean the
			// interrupted pass left.
			case 2015020123:
				isFresh = false;
				if (adapter == null) {
					initView();
				}
				break;

			default:
				break;
			}
		};
	};
}
