/*
 * Lists blocked users a page at a time. onCreate asks for page 1, and each pull from the end asks
 * for page + 1. The handler reads msg.arg1 to learn which page arrived. Page 1 resets page and
 * creates the adapter or replaces its data. A later page is appended and advances page only when
 * it is non-empty, so after an empty page the next pull asks for the same number again. The
 * adapter gets this handler, and a successful unblock reloads from page 1.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.adapter.AdapterShield;
import com.garneren.http.api.DprivateLetterHttpHelper;
import com.garneren.models.dprivateletter.ShieldUsersBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 屏蔽列表：第1页打开时加载，上拉加载下一页；解除屏蔽后重新加载。
 */
public class ShieldListActivity extends BaseFragmentActivity implements View.OnClickListener {
	private RelativeLayout back;
	PullToRefreshListView listview;
	AdapterShield adapter;
	/** 已加载的页数 */
	int page;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shield_list);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only the footer pull is enabled, so there is no pull-down reload.
		listview.setMode(Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				DprivateLetterHttpHelper.requestGetShieldUsersList(handler, page + 1);
			}
		});
		DprivateLetterHttpHelper.requestGetShieldUsersList(handler, 1);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 屏蔽列表
			case 2015020073:
				ShieldUsersBean bean = (ShieldUsersBean) msg.obj;
				// arg1 carries the requested page number; the adapter is created lazily on the
				// first page-1 response.
				if (msg.arg1 == 1) {
					page = 1;
					if (adapter == null) {
						adapter = new AdapterShield(ShieldListActivity.this, bean.data, handler);
						listview.setAdapter(adapter);
					} else {
						adapter.setData(bean.data);
					}
				} else if (bean.data.size() != 0) {
					page = msg.arg1;
					adapter.addData(bean.data);
				}
				listview.onRefreshComplete();
				break;
			case 2015020074:
				// A failed load leaves page unchanged, so the next pull retries the same page.
				listview.onRefreshComplete();
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			// 解除屏蔽成功，重新加载
			case 2015020081:
				// The whole list is reloaded from page 1 instead of removing a single row.
				DprivateLetterHttpHelper.requestGetShieldUsersList(handler, 1);
				break;
			case 2015020082:
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
