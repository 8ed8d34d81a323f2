/*
 * Shows events near the user. onCreate shows a loading dialog that cannot be cancelled and asks
 * the location SDK for one network fix. onLocationChanged stores longitude and latitude as strings
 * and requests the first page. The handler then fills the shared events list that the adapter
 * shows. Pulling down reloads from dis "0" and count 0. Pulling up sends the dis and pre_count of
 * lastPage, and every response, even an empty one, becomes the new lastPage. Tapping a row opens
 * the event detail and reports interest in that event.
 */
package com.garneren.ui.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.garneren.R;
import com.garneren.adapter.AdapterHomeFragmentIndex3;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DnearbyHttpHelper;
import com.garneren.models.dmain.NearByEventBean;
import com.garneren.ui.BaseFragmentActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LoadingDialog;
import com.garneren.utils.LogOut;
import com.garneren.utils.ReportUserInserestUtil;
import com.garneren.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 类描述：附近的动态。定位一次后请求 dnearby/events，下拉刷新，上拉按上一页返回的 dis/pre_count 加载更多
 */
public class NearByActivity extends BaseFragmentActivity implements
		OnClickListener, AMapLocationListener {
	PullToRefreshListView listView;
	AdapterHomeFragmentIndex3 adapter;
	/**
	 * The adapter is given this very list, and the handler clears and appends to it in place; item
	 * clicks index into it as well.
	 */
	ArrayList<EventDbBeanItem> events = new ArrayList<EventDbBeanItem>();
	/** 上一页的结果，其 dis/pre_count 用于加载下一页 */
	NearByEventBean lastPage;
	/**
	 * Decimal strings from the last successful fix; they are null until onLocationChanged
	 * succeeds.
	 */
	String longitude, latitude;
	LoadingDialog loading;
	private LocationManagerProxy mLocationManagerProxy;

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
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.near_by));
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new AdapterHomeFragmentIndex3(this, events, 6);
		listView.setAdapter(adapter);
		// BOTH enables the header pull and the footer pull, and onRefresh tells them apart with
		// isHeaderShown.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull, or any pull before a page has arrived, restarts from the top.
				// Otherwise the previous page's values are echoed back: for example dis "x" with
				// pre_count "20" sends "x" and 20. Integer.valueOf parses pre_count here.
				if (refreshView.isHeaderShown() || lastPage == null) {
					DnearbyHttpHelper.requestNearByEvent(handler, longitude, latitude, "0", 0);
				} else {
					DnearbyHttpHelper.requestNearByEvent(handler, longitude, latitude,
							lastPage.dis, Integer.valueOf(lastPage.pre_count));
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表有一个头部，数据第i条位于position i+1
				EventDbBeanItem item = events.get(position - 1);
				ActivityUtils.startStateDetailActivity(NearByActivity.this,
						item, item.event_id, 0, null, null);
				ReportUserInserestUtil.reportNearByEvent(item.event_id);
			}
		});
		loading = new LoadingDialog(this);
		// The dialog is only dismissed when location fails or when the handler receives any
		// success or failure message.
		loading.setCancelable(false);
		loading.show();
		// 定位一次，结果在onLocationChanged
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, -1, 15, this);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Destroying the proxy on the first callback makes the fix one-shot; onDestroy calls
		// destroy again.
		mLocationManagerProxy.destroy();
		// A fix counts only when it is non-null and its error code is 0. On failure no request is
		// sent, so the list stays empty and the coordinates stay null.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			longitude = String.valueOf(amapLocation.getLongitude());
			latitude = String.valueOf(amapLocation.getLatitude());
			DnearbyHttpHelper.requestNearByEvent(handler, longitude, latitude, "0", 0);
		} else {
			if (amapLocation != null)
				LogOut.i("zyx", "ErrorCode=" + amapLocation.getAMapException().getErrorCode());
			loading.dismiss();
			ToastUtils.show(getResources().getString(R.string.locate_fail));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 附近动态，arg1为请求的pre_count，0为第一页
			case 2015020100:
				NearByEventBean bean = (NearByEventBean) msg.obj;
				// arg1 echoes the requested count, so 0 means a first page and replaces the list.
				// A later empty page shows "no more" but still becomes lastPage.
				if (msg.arg1 == 0) {
					events.clear();
				} else if (bean.events.size() == 0) {
					ToastUtils.show(getResources().getString(R.string.no_more));
				}
				events.addAll(bean.events);
				adapter.setData(events);
				lastPage = bean;
				listView.onRefreshComplete();
				// The isShowing check matters because the dialog is already gone after the first
				// load, and every later response also passes through here.
				if (loading.isShowing())
					loading.dismiss();
				break;
			case 2015020101:
				// On failure, events and lastPage are left unchanged, so the next pull repeats the
				// same request.
				listView.onRefreshComplete();
				if (loading.isShowing())
					loading.dismiss();
				ToastUtils.show(getResources().getString(R.string.network_error));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		mLocationManagerProxy.destroy();
		// The adapter's receiver is unregistered before the activity is torn down.
		unregisterReceiver(adapter.mReceiver);
		super.onDestroy();
	}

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
