/*
 * Shows the message history of one private-letter conversation and loads older messages when the
 * user scrolls to the top. onCreate reads a LetterIndexlistBeanItem from the intent and requests
 * the first batch. The views and the adapter are only built when the handler gets that reply, so
 * initView and initData rely on item and mChatMsgBean being set first. Each later batch is
 * reversed and handed to the adapter. The hidden header row doubles as a loading marker that
 * blocks a second request until the reply arrives.
 */
package com.garneren.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.ChatMsgViewAdapter;
import com.garneren.http.api.DprivateLetterHttpHelper;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.dprivateletter.ChatMsgBean;
import com.garneren.models.dprivateletter.LetterIndexlistBeanItem;
import com.garneren.ui.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

public class ChatHistoryActivity extends BaseFragmentActivity implements View.OnClickListener{


	private RelativeLayout back;
	private TextView name;
	private LinearLayout rootView;
	ListView mListView;
	private UserInfoBean mUserInfoBean;
	ChatMsgBean mChatMsgBean;
	View header;
	ChatMsgViewAdapter mAdapter;
	int count;
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(ChatHistoryActivity.this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(ChatHistoryActivity.this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		mUserInfoBean = BaseApplication.getInstance().getUerInfo();
		// count is sent as the last argument of every older-batch request. It grows only when a
		// batch comes back non-empty, so after an empty reply the next request repeats the same
		// value.
		count = 2;
		item = (LetterIndexlistBeanItem) this.getIntent().getExtras().getSerializable("LetterIndexlistBeanItem");
		DprivateLetterHttpHelper.requestLetterlist(handler, item.l_s_id,0);
	}

	@SuppressLint("InflateParams")
	public void initView(){
		header = LayoutInflater.from(this).inflate(R.layout.header_chat_list, null);
		rootView = (LinearLayout) findViewById(R.id.root_layout);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.addHeaderView(header);
		header.setVisibility(View.GONE);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					mListView.getLastVisiblePosition();
					mListView.getCount();
					// reached the top: load older messages
					if (mListView.getFirstVisiblePosition() == 0 && header.getVisibility() != View.VISIBLE) {
						DprivateLetterHttpHelper.requestLetterlist(handler, item.l_s_id,ChatHistoryActivity.this.count);
						// A visible header marks a request in flight; the handler hides it again
						// once the batch arrives.
						header.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		name = (TextView) findViewById(R.id.name);
		name.setText(item.from_nickname);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	LetterIndexlistBeanItem item;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2015020075:
				// The first batch is reversed before the adapter gets it, and selecting the last
				// row opens the list at its end.
				if (msg.arg1 == 0) {
					mChatMsgBean = (ChatMsgBean) msg.obj;
					Collections.reverse(mChatMsgBean.data);
					initView();
					initData();
					mListView.setSelection(mAdapter.getCount()-1);
				} else {
					ChatMsgBean mChatMsgBeanHistory = (ChatMsgBean) msg.obj;
					if (mChatMsgBeanHistory.data.size() != 0) {
						count++;
						int h=mChatMsgBeanHistory.data.size();
					    // Older messages are prepended through the adapter, which redraws.
					    // Selecting h keeps the view near where it was instead of jumping to the
					    // new top.
					    Collections.reverse(mChatMsgBeanHistory.data);
					    mAdapter.addDataList(mChatMsgBeanHistory.data);
					    // Example: with 20 older messages added, selecting row 20 leaves the row
					    // that was at the top just below the new ones.
					    mListView.setSelection(h);
					}
					header.setVisibility(View.GONE);
				}
				break;
			case 2015020076:
				initView();
				break;
			}
		}

	};

	/**
	 * Binds the first batch and the other person's avatar to a new adapter. It needs initView to
	 * have set mListView already.
	 */
	public void initData(){
		mAdapter = new ChatMsgViewAdapter(ChatHistoryActivity.this, mChatMsgBean.data, item.avatar);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}

	}
}
