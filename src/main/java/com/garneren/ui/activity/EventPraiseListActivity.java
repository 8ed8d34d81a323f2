/*
 * Shows the users who liked an event, paged through DspaceHttpHelper.requestEventLikeinfo with the
 * handler below. The first request passes 0, pull-down refresh passes 1 and load-more passes
 * count, and the handler tells the replies apart by msg.arg1. The views and adapter are built only
 * when the first reply arrives, so they stay null until then.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.adapter.AdapterPraiseList;
import com.garneren.http.api.DspaceHttpHelper;
import com.garneren.models.dsearch.UsersBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ActivityUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class EventPraiseListActivity extends BaseFragmentActivity implements View.OnClickListener{

	private RelativeLayout back;
	PullToRefreshListView listView;
	UsersBean mUsersBean;
	/**
	 * Next page that load-more requests; set to 2 when page one arrives, and raised only when a
	 * loaded page is non-empty.
	 */
	int count;

	AdapterPraiseList mAdapter;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	String event_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_praise_list);
		event_id=this.getIntent().getExtras().getString("event_id");
		DspaceHttpHelper.requestEventLikeinfo(handler, event_id, 0);
	}

	public void initView(){
		back=(RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
		listView=(PullToRefreshListView)findViewById(R.id.listview);
		mAdapter=new AdapterPraiseList(this, mUsersBean.data);
		listView.setAdapter(mAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {// 下拉刷新
					DspaceHttpHelper.requestEventLikeinfo(handler, event_id, 1);
				} else {//加载更多
					DspaceHttpHelper.requestEventLikeinfo(handler, event_id, count);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are shifted by one for the list's refresh header row, so position 1
				// maps to data index 0.
				ActivityUtils.startPersonalHomePageActivity(EventPraiseListActivity.this, mUsersBean.data.get(arg2-1).uid);
			}
		});
	}
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2015020118:
				// An arg1 of 0 builds the views, 1 replaces the data after a refresh, and any
				// other value appends a further page.
				if(msg.arg1==0){
					// count is the next page that "load more" asks for: the first page is loaded,
					// so it starts at 2.
					count=2;
					mUsersBean=(UsersBean) msg.obj;
					initView();
				}else if(msg.arg1==1){
					count=2;
					mUsersBean=(UsersBean) msg.obj;
					mAdapter.setData(mUsersBean.data);
					listView.onRefreshComplete();
				}else{
					UsersBean mBean=(UsersBean) msg.obj;
					// An empty page leaves count unchanged, so with count at 3 the next load-more
					// asks for page 3 again.
					if(mBean.data.size()!=0){
						count++;
						mUsersBean.data.addAll(mBean.data);
						mAdapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
				}
				break;
			case 2015020119:
				// A failure only stops the refresh indicator, and the data already shown stays.
				listView.onRefreshComplete();
				break;

			default:
				break;
			}
		};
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
