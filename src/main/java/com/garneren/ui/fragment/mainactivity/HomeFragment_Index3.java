/*
 * Shows a pull-to-refresh feed of world events (event_type 1) that pages by time_stamp, like the
 * friend feed but with a single request and no user rows. The constructor copies HomeFragment's
 * static world list and seeds the paging cursor from it. Pulling down, or a refresh flag set by
 * refreshing or fristRefreshing, asks the server for the first page. handler saves that page to
 * the database and rebuilds the list from there. Pulling up appends older rows from the database
 * when homeFragment.isWeventLoadAll is set, and from the server otherwise.
 */
package com.garneren.ui.fragment.mainactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garneren.R;
import com.garneren.adapter.AdapterHomeFragmentIndex3;
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DmainGetEventHttpHelper;
import com.garneren.models.dmain.EventBean;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.WebViewActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.ReportUserInserestUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_Index3 extends BaseFragment {
	HomeFragment homeFragment;
	EventBean wEventList;

	public  AdapterHomeFragmentIndex3 adapter;
	public PullToRefreshListView listView;
	
	private boolean fristRefresh;

	public HomeFragment_Index3() {
	}

	/**
	 * The rows go into a new list, so appends here don't change HomeFragment's static list; the
	 * row objects are shared.
	 */
	public HomeFragment_Index3(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
		wEventList=new EventBean();
		wEventList.data=new ArrayList<EventDbBeanItem>();
		for(int i=0;i<HomeFragment.wEventList.data.size();i++){
			wEventList.data.add(HomeFragment.wEventList.data.get(i));
		}
		// Field initializers run before this body, so the null at lastTimeStamp's declaration
		// doesn't undo this seed.
		if(wEventList.data!=null && wEventList.data.size() > 0) {
			lastTimeStamp = wEventList.data.get(wEventList.data.size()-1).time_stamp;
		}
	}
	
	String lastTimeStamp = null;
	/**
	 * Set by refreshing and fristRefreshing so the next onRefresh does a full reload; it is
	 * cleared when used.
	 */
	boolean refresh ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.fragment_delietato_main_home_index3, null);
	    initView(v);
	    fristRefreshing();
		return v;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the adapter's receiver when the fragment is destroyed.
		getActivity().unregisterReceiver(adapter.mReceiver);
		super.onDestroy();
	}

	public void initView(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.listview);
		listView.getRefreshableView().addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.header_homepage_listview,null));
		adapter = new AdapterHomeFragmentIndex3(getActivity(),wEventList.data,3,homeFragment);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The last item's time_stamp is the cursor for older pages.
					if (wEventList.data.size() != 0) {
						lastTimeStamp = wEventList.data.get(wEventList.data.size()-1).time_stamp;
					}
					if(refresh) {
						refresh = false;
						DmainGetEventHttpHelper.requestEvent(handler, 2, 0, 0, 0);
					} else {
						// A pull-down, or a list with no cursor yet, always reloads the first
						// page.
						if(refreshView.isHeaderShown() || lastTimeStamp == null) {
							DmainGetEventHttpHelper.requestEvent(handler, 2, 0, 0, 0);
						} else {
							// Pages from the database when the feed is marked fully loaded; an
							// empty result falls back to the server.
							if(homeFragment.isWeventLoadAll) {
								List<EventDbBeanItem> list = EventDBManager.getInstance(getActivity()).queryWEventDbBean(lastTimeStamp);
								if(list != null && list.size() != 0) {
									// Position = data index + 2. With 10 rows, pos 11 selects data
									// index 9, the last old row.
									final int pos = wEventList.data.size()+1; //第一条
									wEventList.data.addAll(list);
									adapter.setData(wEventList.data);
									// Ends the pull 100 ms after setData; any exception from
									// setSelection is ignored.
									listView.postDelayed(new Runnable() {
										@Override
										public void run() { 
											listView.onRefreshComplete();
											try {
												listView.getRefreshableView().setSelection(pos);
											} catch(Exception e ) {}
										}
									}, 100);
								} else {
									// Integer.valueOf throws NumberFormatException if time_stamp
									// is not a decimal number.
									DmainGetEventHttpHelper.requestEvent(handler, 2, Integer.valueOf(lastTimeStamp), -1, 0);
								}
							} else {
								DmainGetEventHttpHelper.requestEvent(handler, 2, Integer.valueOf(lastTimeStamp), -1, 0);
							}
						}
					}
				}
			});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position p maps to data row p - 2.
				if (position != 0 && position != 1 ) {// 这一步是为了点击的位置定位到item
					// Ad rows go to onClickAds; every other row opens event detail and is reported
					// as a world event.
					if(wEventList.data.get(position - 2).ads_data != null && wEventList.data.get(position - 2).ads_data.length() > 0) {
						onClickAds(position);
					} else {
						ActivityUtils.startStateDetailActivity(getActivity(), wEventList.data.get(position - 2) ,wEventList.data.get(position - 2).event_id, 0, null,null);
						ReportUserInserestUtil.reportWorldEvent(wEventList.data.get(position -2 ).event_id);
					}
				}
			}
		});
	}
	
	/**
	 * Bound to the constructing thread's looper, so the list updates run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2015020025: // world event list response
				// Reload path: tags each row event_type 1, saves it, then replaces the list with a
				// database query by a fixed time_stamp argument.
				if (msg.arg1 == 0) {
					EventBean eventBean = (EventBean) msg.obj;
					// An empty page marks the world feed fully loaded, as in the other feeds.
					homeFragment.isWeventLoadAll = eventBean.data.size() == 0 ||
							EventDBManager.getInstance(getActivity()).isLoadAllNewData(eventBean.data.get(eventBean.data.size()-1),1);
					for(int i=0;i<eventBean.data.size();i++){
						eventBean.data.get(i).event_type=1;
						EventDBManager.getInstance(getActivity()).CreatEventDbBean(eventBean.data.get(i));
					}
					wEventList.data=EventDBManager.getInstance(getActivity()).queryWEventDbBean("14394603140");
					LogOut.i("zyx", "wEventList.data.size()"+wEventList.data.size());
					adapter.setData(wEventList.data);
					 listView.onRefreshComplete();
				}else{
					// Append path: adds the page to the current list and saves it;
					// onRefreshComplete runs even when the page is empty.
					EventBean eventBean = (EventBean) msg.obj;
					homeFragment.isWeventLoadAll = eventBean.data.size() == 0 ||
							EventDBManager.getInstance(getActivity()).isLoadAllNewData(eventBean.data.get(eventBean.data.size()-1),1);
					for(int i=0;i<eventBean.data.size();i++){
						wEventList.data.add(eventBean.data.get(i));
						eventBean.data.get(i).event_type=1;
						EventDBManager.getInstance(getActivity()).CreatEventDbBean(eventBean.data.get(i));
					}
					adapter.setData(wEventList.data);
					 listView.onRefreshComplete();
					LogOut.i("zyx", "加载更多");

				}
				break;
			}
		}
	};
	/**
	 * Dispatches on the row's ads_data skip_type exactly as the friend feed does. Other values do
	 * nothing; a JSONException is printed, and any other exception is ignored.
	 */
	public void onClickAds(int position) {
		try {
			JSONObject jsonObject = new JSONObject(wEventList.data.get(position-2).ads_data);
			int skip_type = Integer.valueOf(jsonObject.getString("skip_type"));
			switch(skip_type) {
			case 0:
				String related_id = jsonObject.getString("related_id");
				ActivityUtils.startPersonalHomePageActivity(getActivity(), related_id);
				break;
			case 1:
				String url = jsonObject.getString("url");
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				ActivityUtils.startActivity(getActivity(), WebViewActivity.class, bundle);
				break;
				
			case 2:
				String related_id2 = jsonObject.getString("related_id");
				ActivityUtils.startStateDetailActivity(getActivity(), null, related_id2, 0, null, null);
				break;
				
			case 3:
				String key = jsonObject.getString("key");
				String label_id = jsonObject.getString("label_id");
				String area_id = jsonObject.getString("area_id");
				ActivityUtils.startSearchResultActivity(getActivity(), key, label_id, area_id);
				break;
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {} 
	}
	
	/**
	 * 回头
	 */
	public void toTop() {
		// Does nothing before the view exists.
		if(listView!=null){
			LogOut.i("zyx", "top");
			listView.getRefreshableView().setSelection(0);;
		}
	}
	/**
	 * 自动刷新
	 */
	public void refreshing() {
		toTop();
		// Set before setRefreshing so the onRefresh it triggers reloads; with no view yet, the
		// flag waits for the next pull.
		refresh = true;
		if(listView!=null){
			LogOut.i("zyx", "自动刷新");
			listView.setRefreshing();
		}
	}
	/**
	 * 第一次刷新
	 */
	public void fristRefreshing() {
		// Runs the first refresh once per instance; onCreateView calls it after initView.
		if(!fristRefresh){
			toTop();
			refresh = true;
			if(listView!=null){
				listView.setRefreshing();
			}
			fristRefresh=true;
		}
	}
}
