/*
 * Builds the private-message list from the Easemob chat client's local conversations. load()
 * gathers the non-empty conversations, newest first, and initList turns each into a row whose
 * contact nickname, avatar and uid come from its last message's attributes, else from the local
 * database, else from one network request covering all user names. That request answers through
 * handler, which pairs each returned row with the conversation at the same index, saves it, and
 * builds or refreshes the adapter. initView creates the adapter and closes the loading dialog;
 * onResume and the "messageBroadcast" receiver rebuild the rows into an adapter that already
 * exists.
 */
package com.garneren.ui.fragment.mainactivity;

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
import android.view.ViewGroup;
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
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.ForceEachOtherActivity;
import com.garneren.ui.activity.ShieldListActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 私信的 Fragment
 */
public class ChatFragment extends  BaseFragment implements android.view.View.OnClickListener{

	PullToRefreshListView listview;
	AdapterPrivateMsg adapter;
	private LoadingDialog loading;
	ChatUserBean bean;
	/**
	 * Static, so it is shared by every instance; onResume rebuilds only while it is true, and the
	 * handler's reply chooses between first build and refresh by it.
	 */
	public static boolean isFresh;

	DBManager manager;
	public UserInfoBean mUserInfo;
	/**
	 * Newest first, as load() returns it; the handler relies on this order to pair reply rows with
	 * conversations by index.
	 */
	List<EMConversation> conversation;//存放环信的对话列表
	private static final long COMPARE_TIME= 24*60*60*1000;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(mReceiver);
		mReceiver = null;
	}
	@Override
	public void onResume() {
		super.onResume();
		LogOut.i("Tpush", "privateMsg onresume");
		// A non-null adapter means initView has already run, so there is a list to refresh.
		if (isFresh && adapter != null) {
			initList(false);
			adapter.setData(bean.data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_garneren_chat, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		((RelativeLayout) view.findViewById(R.id.shield)).setOnClickListener(this);
		loading = new LoadingDialog(getActivity());
		// Stays up until initView dismisses it, so it remains while the rows wait on a network
		// reply.
		loading.show();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("messageBroadcast");
		getActivity().registerReceiver(mReceiver,intentFilter);
		manager = DBManager.getInstance(getActivity());
		mUserInfo = BaseApplication.getInstance().getUerInfo();
		// Builds the view here only when every row resolves locally; otherwise the handler builds
		// it once the reply arrives.
		initList(true);
		// Cleared after initList, so a network reply to this first pass takes the handler's
		// first-build branch.
		isFresh = false;
		return view;
	}
	public boolean isAddHeader;//标识是否已经添加了header view
	public void initList(boolean isInitView){
		
		if (EMChat.getInstance().isLoggedIn()) {// 只有登录成功时才能聊天
			// Both loads fill the client's memory before load() reads getAllConversations.
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			conversation = load();
			LogOut.i("HX", "conversation     " + conversation.size());
			bean = new ChatUserBean();
			bean.data = new ArrayList<ChatUserBeanItem>();
			for (int i = 0; i < conversation.size(); i++) {
				ChatUserBeanItem item = new ChatUserBeanItem();
				item.conversation = conversation.get(i);
				item.userInfo = new ChatUsersDbBean();
				try {
					String nickName = conversation.get(i).getLastMessage().getStringAttribute("nickname");//获取最新消息的昵称字段
					// A null nickname, or one equal to the logged-in user's own, leaves
					// item.userInfo.nickname null, so the row falls through to the database lookup
					// below.
					if (nickName != null && !nickName.equals(mUserInfo.getNickname())) {
						LogOut.i("HX", "从最后一条信息取出联系人信息     " + i);
						item.userInfo.nickname = nickName;
						item.userInfo.avatar = conversation.get(i).getLastMessage().getStringAttribute("avatar");
						item.userInfo.uid = conversation.get(i).getLastMessage().getStringAttribute("uid");
						item.userInfo.hx_username = conversation.get(i).getUserName();
						item.userInfo.updateTime = System.currentTimeMillis();
						// Cached by hx_username, so a later pass can find this contact through the
						// database branch.
						manager.updateOrCreat(item.userInfo, "hx_username", item.userInfo.hx_username);
						bean.data.add(item);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
					LogOut.i("HX", "从最后一条信息取出联系人信息    EaseMobException= " + e);
					//如果构造 ChatUserBean的过程发生了异常，那么直接在网上下载用户信息
					List<String> userNames = new ArrayList<String>();
					for (int j = 0; j < conversation.size(); j++) {
						userNames.add(conversation.get(j).getUserName());
					}
					DimhuanxinHttpHelper.requestHxUserNameTouser(handler, userNames);
					return;
				} catch (NullPointerException e){
					LogOut.i("HX", "从最后一条信息取出联系人信息    NullPointerException= " + e);
					//如果构造 ChatUserBean的过程发生了异常，那么直接在网上下载用户信息
					List<String> userNames = new ArrayList<String>();
					for (int j = 0; j < conversation.size(); j++) {
						userNames.add(conversation.get(j).getUserName());
					}
					DimhuanxinHttpHelper.requestHxUserNameTouser(handler, userNames);
					return;
				}
				if (item.userInfo.nickname == null) {
					if(manager.exists("hx_username", conversation.get(i).getUserName())){
						LogOut.i("HX", "去数据库取   " + i);
						ChatUsersDbBean chatUser = manager.queryChatUsersDbBean("hx_username",conversation.get(i).getUserName());
						item.userInfo.nickname = chatUser.nickname;
						item.userInfo.avatar = chatUser.avatar;
						item.userInfo.uid = chatUser.uid;
						item.userInfo.hx_username = chatUser.hx_username;
						bean.data.add(item);
						LogOut.i("HX", "去数据库取  去数据库取 " + i);
					}
				}
				// Neither source gave a name, so one request covers all conversations. For
				// example, with five conversations and the third unresolved, the two rows built so
				// far are dropped when the reply replaces bean.
				if (item.userInfo.nickname == null) {
					LogOut.i("HX", "去请求网络 " + i);
					List<String> userNames = new ArrayList<String>();
					for (int j = 0; j < conversation.size(); j++) {
						userNames.add(conversation.get(j).getUserName());
					}
					DimhuanxinHttpHelper.requestHxUserNameTouser(handler, userNames);
					return;
				}

			}
			
			// Reached only when every conversation resolved without the network.
			if(isInitView){
				LogOut.i("HX", "isInitView");
				initView();
			}	  	
	  		
		} else {
			// 如果未登录，则重新登录
			BaseApplication.getInstance().Login(true);
		}
		
	}
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			initList(false);
			if(adapter!=null){
				adapter.setData(bean.data);
			}
		}
	};
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Skips the reply once the fragment is detached, because the steps below need the
			// activity.
			if (getActivity() == null) return;
			switch (msg.what) {
			case 2015020122:
				if (!isFresh) {
					bean = (ChatUserBean) msg.obj;
					for (int i = 0; i < bean.data.size(); i++) {
						// Reply rows match conversations by position, so the reply must follow the
						// order of the userNames that were sent.
						bean.data.get(i).conversation = conversation.get(i);
						manager.updateOrCreat(bean.data.get(i).userInfo,"hx_username",bean.data.get(i).userInfo.hx_username);
					}
					initView();
				}else{
					isFresh = false;
					bean = (ChatUserBean) msg.obj;
					for (int i = 0; i < bean.data.size(); i++) {
						bean.data.get(i).conversation = conversation.get(i);
						manager.updateOrCreat(bean.data.get(i).userInfo,"hx_username",bean.data.get(i).userInfo.hx_username);
					}
					// The refresh path keeps the existing adapter and only swaps its data.
					adapter.setData(bean.data);
					listview.onRefreshComplete();
				}	
				break;
			case 2015020123:
				// The names did not come: the rows resolved so far show, and the dialog closes.
				isFresh = false;
				// Builds the view only if no adapter exists yet; an existing list keeps its
				// current rows.
				if (adapter == null) {
					initView();
				}
				break;
			}
		};
	};
	public void initView(){
		// Pull-to-refresh is turned off; updates come from onResume, the broadcast and the handler
		// instead.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualListView = listview.getRefreshableView();
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_private_msg_listview, null);
		// The header is inflated on each call but added only once, so a second initView call does
		// not stack another header.
		if (!isAddHeader) {
			isAddHeader = true;
			actualListView.addHeaderView(headerView);
		}
		
		((RelativeLayout) headerView.findViewById(R.id.private_msg)).setOnClickListener(this);
		// A new adapter on each call, bound to the current bean.data.
		adapter = new AdapterPrivateMsg(getActivity(), bean.data);
		listview.setAdapter(adapter);
		if (loading.isShowing()) {
			loading.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.private_msg:
			ActivityUtils.startActivity(getActivity(), ForceEachOtherActivity.class);
			break;
		case R.id.shield:
			ActivityUtils.startActivity(getActivity(), ShieldListActivity.class);
			break;
		}
	}
	/**
	 * 获取所有会话
	 */
	private List<EMConversation> load() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// Each pair keys a conversation by its last message's time for sorting.
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// 过滤掉messages size为0的conversation
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Empty conversations are skipped, since getLastMessage is read for every pair.
				if (conversation.getAllMessages().size() != 0) {
					
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// A sort failure is only logged, and the list keeps the table's order.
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
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {

					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						// Sorts descending: for times 100 and 200, con2 is larger and 1 is
						// returned, so 200 comes first.
						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first.longValue() > con1.first
								.longValue()) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}
}
