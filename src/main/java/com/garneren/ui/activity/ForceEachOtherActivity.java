/*
 * Shows the user's mutual followers. On creation it asks the server for the follow list and at
 * once fills the list from locally stored rows whose is_friend equals "1". When the reply arrives,
 * the handler writes its entries to the database and re-runs the same query, so the screen shows
 * stored data rather than the raw response.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.adapter.AdapterForceEachOther;
import com.garneren.database.DBManager;
import com.garneren.database.FollowListBean;
import com.garneren.database.FollowListDbBean;
import com.garneren.http.api.DfanHttpHelper;
import com.garneren.ui.BaseFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 互粉
 */
public class ForceEachOtherActivity extends BaseFragmentActivity implements View.OnClickListener {
	private RelativeLayout back;
	DBManager manager;
	AdapterForceEachOther adapter;
	private PullToRefreshListView listview;

	Handler handler = new ForceEachOtherHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_force_eachother);
		DfanHttpHelper.requestFollowList(handler, 1000, 1);
		manager=DBManager.getInstance(this);
		// The is_friend column is compared as the string "1".
		List<FollowListDbBean> likeusers = manager.queryForFollowListDbBeanEq("is_friend", 1+"");
		adapter = new AdapterForceEachOther(this, likeusers);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull-to-refresh is turned off, so the list changes only when the handler delivers new
		// data.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		listview.setAdapter(adapter);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the activity so it can reach the activity's database manager and adapter when the
	 * follow list reply arrives.
	 */
	static class ForceEachOtherHandler extends Handler {
		final ForceEachOtherActivity activity;

		ForceEachOtherHandler(ForceEachOtherActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only this message code is handled; the list stays unchanged for any other value.
			case 2015020124:
				// store the received follow list, then show the mutual followers
				FollowListBean list = (FollowListBean) msg.obj;
				activity.manager.CreatFollowList(list.data);
				List<FollowListDbBean> likeusers = activity.manager
						.queryForFollowListDbBeanEq("is_friend", 1 + "");
				activity.adapter.setData(likeusers);
			default:
				return;
			}
		}
	}
}
