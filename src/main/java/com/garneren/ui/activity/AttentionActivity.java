/*
 * Shows either the follow list or the fan list of the uid passed in the extras. The first request
 * asks for page 0 behind a loading dialog, and the list view is only set up once that first reply
 * arrives in initView. Every later load comes from the pull-to-refresh callbacks: pulling down
 * asks for page 1 and replaces the data, while pulling up asks for page and appends to it. All
 * replies come back on the single handler, which tells the three cases apart by msg.arg1.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterAttentionActivity;
import com.garneren.database.FollowListBean;
import com.garneren.http.api.DspaceHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.SlideToFinishLinearLayout;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 关注列表(which 1)和粉丝列表(which 2)。页码：0 首次加载(自己的列表会写入本地关注表)，1 下拉刷新，2 起为加载更多
 */
public class AttentionActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * 1 picks the follow title and empty layout; any other value shows the fan variants.
	 */
	int which;
	String uid;
	/**
	 * True when the list belongs to the logged-in user. It is passed to the adapter and hides tv2
	 * on the empty page of other users.
	 */
	boolean isOwn;
	PullToRefreshListView listView;
	FollowListBean bean;
	AdapterAttentionActivity adapter;
	LoadingDialog loading;
	// 下一次加载更多的页码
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
		setContentView(R.layout.activity_attention);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// Both "uid" and "which" are expected in the extras; isOwn calls uid.equals, so uid must
		// not be null.
		uid = bundle.getString("uid");
		which = bundle.getInt("which");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(which == 1 ? R.string.follow : R.string.fan));
		isOwn = uid.equals(BaseApplication.getInstance().getUid());
		// Starts at 2 because 0 is the first load and 1 is pull-down refresh. After one pull-up
		// that returns rows, page becomes 3.
		page = 2;
		loading = new LoadingDialog(this);
		loading.show();
		DspaceHttpHelper.requestFollowOrFanList(handler, uid, 0, which);
	}

	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		if (loading.isShowing())
			loading.dismiss();
		// 没有数据时显示空页面
		if (bean.data == null || bean.data.size() == 0) {
			SlideToFinishLinearLayout root = (SlideToFinishLinearLayout) findViewById(R.id.root_view);
			View v = LayoutInflater.from(this).inflate(which == 1 ? R.layout.no_content_layout_attention
					: R.layout.no_content_layout_fans, null);
			if (!isOwn) {
				v.findViewById(R.id.tv2).setVisibility(View.GONE);
			}
			root.addView(v);
			// The early return means an empty list never gets refresh or click listeners, so the
			// empty page cannot be pulled to reload.
			listView.setVisibility(View.GONE);
			return;
		}
		adapter = new AdapterAttentionActivity(this, bean.data, isOwn, which);
		listView.setAdapter(adapter);
		// BOTH allows the pull-down refresh from the header and the pull-up load from the footer.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A shown header means a pull-down, which asks for page 1; otherwise the next page
				// number is used.
				DspaceHttpHelper.requestFollowOrFanList(handler, uid, refreshView.isHeaderShown() ? 1 : page, which);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是下拉刷新的头部
				ActivityUtils.startPersonalHomePageActivity(AttentionActivity.this, bean.data.get(position - 1).uid);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerParamsConfig.HANDLER_REQUEST_FOLLOWORFFANLIST_SUCCESS:
				FollowListBean list = (FollowListBean) msg.obj;
				if (msg.arg1 == 0) {
					bean = list;
					initView();
				} else if (msg.arg1 == 1) {
					// A refresh replaces the data with the first page again, so paging restarts
					// from 2.
					page = 2;
					bean = list;
					adapter.setData(bean.data);
					listView.onRefreshComplete();
				} else {
					// 空页不增加页码
					if (list.data != null && list.data.size() > 0) {
						page++;
						bean.data.addAll(list.data);
						adapter.setData(bean.data);
					}
					listView.onRefreshComplete();
				}
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_FOLLOWORFFANLIST_FAIL:
				if (loading.isShowing())
					loading.dismiss();
				// listView is still null if the first load fails, because it is only looked up in
				// initView.
				if (listView != null)
					listView.onRefreshComplete();
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			default:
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
		default:
			break;
		}
	}
}
