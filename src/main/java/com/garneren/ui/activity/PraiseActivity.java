/*
 * Shows a pageable list of events for one user: that user's pictures when "which" is 1, or the
 * events they liked when it is 2. onCreate reads uid and which from the intent extras, shows a
 * non-cancelable loading dialog and requests page 0 through DspaceHttpHelper, which reports back
 * through the handler. The handler branches on msg.arg1: 0 stores the first result and runs
 * initView, 1 replaces the data after a pull-down refresh, and any other value appends a further
 * page. initView shows either an empty-state layout or the list with its refresh and click
 * listeners, so it runs only once the first response has arrived.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.adapter.AdapterHomeFragmentIndex3;
import com.garneren.http.api.DspaceHttpHelper;
import com.garneren.models.dmain.EventBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.ui.widget.SlideToFinishLinearLayout;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.ReportUserInserestUtil;
import com.garneren.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class PraiseActivity extends BaseFragmentActivity implements
		OnClickListener {
	/**
	 * 1 selects the picture list and 2 the like list; onCreate, the refresh listener and the item
	 * click listener all branch on it.
	 */
	int witch;
	String uid = null;
	PullToRefreshListView listView;
	EventBean eventList;
	AdapterHomeFragmentIndex3 adapter;
	private RelativeLayout back;
	private TextView title;
	LoadingDialog loading;
	/**
	 * Next page number to request on a pull-up load-more. It starts at 2, after the 0 and 1 used
	 * by the first load and by refresh, and grows only when a load-more returns items.
	 */
	int count;
	/**
	 * True only when the viewed uid is the logged-in user's own; when false, the empty-state
	 * layout hides its second text line.
	 */
	private boolean isOwn;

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
		setContentView(R.layout.activity_praise);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		uid = bundle.getString("uid");
		witch = bundle.getInt("which");
		title = (TextView) findViewById(R.id.title);
		count = 2;
		// With no uid nothing is requested, the loading dialog is never created and initView never
		// runs.
		if (uid != null) {
			if (uid.equals(BaseApplication.getInstance().getUid()))
				isOwn = true;
			loading = new LoadingDialog(this);
			loading.setCancelable(false);
			loading.show();
			if (witch == 1) {
				title.setText(getResources().getString(R.string.food));
				DspaceHttpHelper.requestGetPicList(handler, uid, 0);
			} else if (witch == 2) {
				title.setText(getResources().getString(R.string.parise));
				DspaceHttpHelper.requestLikeList(handler, uid, 0);
			}

		}

	}

	/**
	 * Runs from the handler on the first response (arg1 0), so it relies on the loading dialog
	 * created in onCreate.
	 */
	public void initView() {

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// A missing bean, missing data or zero items all count as empty and get the placeholder
		// instead of the list.
		if (eventList == null || eventList.data == null
				|| eventList.data.size() == 0) {
			SlideToFinishLinearLayout root = (SlideToFinishLinearLayout) findViewById(R.id.root_view);
			View v;
			if (witch == 1) {
				v = LayoutInflater.from(this).inflate(
						R.layout.no_content_layout_person, null);
				if (!isOwn) {
					TextView tv2 = (TextView) v.findViewById(R.id.tv2);
					tv2.setVisibility(View.GONE);
				}
				
			} else {
				v = LayoutInflater.from(this).inflate(
						R.layout.no_content_layout_parise, null);
				if (!isOwn) {
					TextView tv2 = (TextView) v.findViewById(R.id.tv2);
					tv2.setVisibility(View.GONE);
				}
			}
			// The placeholder is added to the slide-to-finish root, and the list view is hidden
			// rather than removed.
			root.addView(v);
			listView.setVisibility(View.GONE);
			if (loading.isShowing())
				loading.dismiss();

		} else {
			adapter = new AdapterHomeFragmentIndex3(this, eventList.data, witch);
			listView.setAdapter(adapter);
			// BOTH enables pulling from either end; isHeaderShown in the listener tells the two
			// apart.
			listView.setMode(Mode.BOTH);
			listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

					// A pull from the header reloads from page 1, and a pull from the footer asks
					// for page count, which starts at 2.
					if (refreshView.isHeaderShown()) {
						if (witch == 1) {
							DspaceHttpHelper.requestGetPicList(handler, uid, 1);
						} else if (witch == 2) {
							DspaceHttpHelper.requestLikeList(handler, uid, 1);
						}
					} else {
						if (witch == 1) {
							DspaceHttpHelper.requestGetPicList(handler, uid,
									count);
						} else if (witch == 2) {
							DspaceHttpHelper
									.requestLikeList(handler, uid, count);
						}
					}
				}
			});

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Positions are offset by one header row, so position 1 maps to data index 0.
					// The same event is then reported as a picture or like interest, depending on
					// witch.
					ActivityUtils.startStateDetailActivity(PraiseActivity.this,
							eventList.data.get(position - 1),
							eventList.data.get(position - 1).event_id, 0, null,null);
					if (witch == 1) {
						ReportUserInserestUtil
								.reportPersonEvent(eventList.data.get(
										position - 1).event_id);
					}else if(witch==2){
						ReportUserInserestUtil
						.reportPersonLikeEvent(eventList.data.get(
								position - 1).event_id);	
					}

				}
			});
			if (loading.isShowing())
				loading.dismiss();

		}

	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// picture list loaded
			case 2015020047:
				if (msg.arg1 == 0) {
					eventList = (EventBean) msg.obj;
					initView();
				} else if (msg.arg1 == 1) {
					// After a refresh the list restarts, so the next load-more asks for page 2
					// again.
					count = 2;
					eventList = (EventBean) msg.obj;
					adapter.setData(eventList.data);
					listView.onRefreshComplete();
				} else {
					// An empty page leaves count unchanged, so the next pull-up asks for the same
					// page again; the refresh spinner is stopped either way.
					EventBean list = (EventBean) msg.obj;
					if (list.data.size() == 0) {

					} else {
						count++;
						eventList.data.addAll(list.data);
						adapter.setData(eventList.data);
					}
					listView.onRefreshComplete();
				}

				break;

			// picture list request failed
			case 2015020048:
				// Failure can arrive before initView has run, hence the null check on listView.
				// The dialog is dismissed so the screen is not left blocked.
				if (loading.isShowing())
					loading.dismiss();
				if (listView != null)
					listView.onRefreshComplete();
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			// like list loaded
			case 2015020053:
				if (msg.arg1 == 0) {
					eventList = (EventBean) msg.obj;
					initView();
				} else if (msg.arg1 == 1) {
					count = 2;
					eventList = (EventBean) msg.obj;
					adapter.setData(eventList.data);
					listView.onRefreshComplete();
				} else {
					EventBean list = (EventBean) msg.obj;
					if (list.data.size() == 0) {

					} else {
						count++;
						eventList.data.addAll(list.data);
						adapter.setData(eventList.data);
					}
					listView.onRefreshComplete();
				}

				break;

			// like list request failed
			case 2015020054:
				if (loading.isShowing())
					loading.dismiss();
				if (listView != null)
					listView.onRefreshComplete();
				ToastUtils.show(getResources().getString(R.string.network_error));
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
