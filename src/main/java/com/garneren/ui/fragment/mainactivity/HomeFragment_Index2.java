/*
 * Shows a pull-to-refresh feed that puts recommended users at the top, followed by friend events.
 * The constructor copies HomeFragment's static event and user lists and turns each user into a row
 * at the front. A reload sends two requests, one for events and one for recommended users, and
 * both replies arrive at handler. Event pages are saved through EventDBManager, and
 * REQUEST_SUCCEES is posted only once both replies are in; it rebuilds the list from the database
 * and puts the users back in front. Pulling up pages by the last row's time_stamp, from the
 * database when homeFragment.isEventLoadAll is set and from the server otherwise.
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
import com.garneren.adapter.AdapterHomeFragmentIndex2;
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DmainGetEventHttpHelper;
import com.garneren.http.api.SelectedHttpHelper;
import com.garneren.models.dmain.EventBean;
import com.garneren.models.dsearch.UsersBean;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.WebViewActivity;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.ReportUserInserestUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_Index2 extends BaseFragment {
	HomeFragment homeFragment;
	EventBean eventList;
	UsersBean mUsersBean;

	public  AdapterHomeFragmentIndex2 adapter;
	/**
	 * Stays null until initView runs, which is why toTop and refreshing check it first.
	 */
	public PullToRefreshListView listView;
	
	/**
	 * Makes fristRefreshing act only once per instance, even if onCreateView runs again.
	 */
	private boolean fristRefresh;

	// set once the event list and the recommended users have both arrived
	boolean flag_event;
	boolean flag_users;

	public HomeFragment_Index2() {
	}

	/**
	 * The rows go into new lists, so the later inserts and appends here don't change
	 * HomeFragment's static lists; the row objects themselves are shared.
	 */
	public HomeFragment_Index2(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
		eventList=new EventBean();
		eventList.data=new ArrayList<EventDbBeanItem>();
		for(int i=0;i<HomeFragment.eventList.data.size();i++){
			eventList.data.add(HomeFragment.eventList.data.get(i));
		}
		mUsersBean = new UsersBean();
		mUsersBean.data = new ArrayList<>();
		for (int i = 0; i < HomeFragment.mUsersBean.data.size(); i++) {
			mUsersBean.data.add(HomeFragment.mUsersBean.data.get(i));
		}
		// Each user becomes an event_type 0 row with mUsersBeanItem set, inserted at index i so
		// the users keep their order. With 2 users and 5 events, rows 0–1 are users and rows 2–6
		// are events.
		for(int i=0;i<mUsersBean.data.size();i++){
			EventDbBeanItem mEventDbBeanItem=new EventDbBeanItem();
			mEventDbBeanItem.event_type=0;
			mEventDbBeanItem.mUsersBeanItem=mUsersBean.data.get(i);
			eventList.data.add(i, mEventDbBeanItem);
		}
	}
	
	/**
	 * Paging cursor: the last row's time_stamp. It keeps its old value when the list is empty or
	 * the last row has no time_stamp.
	 */
	String lastTimeStamp = null;
	/**
	 * Set by refreshing and fristRefreshing so the next onRefresh does a full reload whichever end
	 * fired it; it is cleared as soon as it is used.
	 */
	boolean refresh ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.fragment_delietato_main_home_index2, null);
	    initView(v);
	    // Runs after initView because it needs listView.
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
		// This header plus the list's own leading row are why the click handler skips positions 0
		// and 1.
		listView.getRefreshableView().addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.header_homepage_listview,null));
		if(eventList!=null&&eventList.data!=null){
			adapter = new AdapterHomeFragmentIndex2(getActivity(),eventList.data,2,homeFragment);
		    listView.setAdapter(adapter);
		    listView.setMode(PullToRefreshBase.Mode.BOTH);	    
		}
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if (eventList!=null&&eventList.data!=null&&eventList.data.size() != 0
							&& eventList.data.get(eventList.data.size() - 1).time_stamp != null) {
						lastTimeStamp = eventList.data.get(eventList.data.size() - 1).time_stamp;
					}
					if (refresh) {
						refresh = false;
						// Sends both requests; the list is rebuilt only after both replies have
						// set their flags in handler.
						DmainGetEventHttpHelper.requestEvent(handler, 1, 0, 0, 0);
						SelectedHttpHelper.requestGetCommendUsers(handler);
					} else {
						if (refreshView.isHeaderShown()) {
							DmainGetEventHttpHelper.requestEvent(handler, 1, 0, 0, 0);
							SelectedHttpHelper.requestGetCommendUsers(handler);
						} else if (homeFragment.isEventLoadAll && lastTimeStamp != null) {
							List<EventDbBeanItem> list = EventDBManager.getInstance(getActivity()).queryEventDbBean(lastTimeStamp);
					        if(list != null && list.size() != 0) {
					        	// The selection target in list positions, where position = data
					        	// index + 2. With 10 rows, pos is 11, which is data index 9, the
					        	// last row before the appended ones.
					        	final int pos = eventList.data.size()+1; //第一条
					        	eventList.data.addAll(list);
						        adapter.setData(eventList.data);
					        	// Ends the pull and moves the selection 100 ms after setData; any
					        	// exception from setSelection is ignored.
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
					        	if(lastTimeStamp != null) {
					        		// Integer.valueOf throws NumberFormatException if time_stamp
					        		// is not a decimal number.
					        		DmainGetEventHttpHelper.requestEvent(handler, 1, Integer.valueOf(lastTimeStamp), -1, 0);
					        	} else {
					        		DmainGetEventHttpHelper.requestEvent(handler, 1, 0, -1, 0);
					        	}
					        }
						} else {
							if (lastTimeStamp != null) {
								DmainGetEventHttpHelper.requestEvent(handler, 1, Integer.valueOf(lastTimeStamp), -1, 0);
							} else {
								DmainGetEventHttpHelper.requestEvent(handler, 1, 0, -1, 0);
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
					// User rows are matched first, then rows with non-empty ads_data, then rows
					// with an event_id; any other row does nothing.
					if ( eventList.data.get(position - 2) != null&&eventList.data.get(position - 2).event_type==0
							&& eventList.data.get(position - 2).mUsersBeanItem!= null) {
						ActivityUtils.startPersonalHomePageActivity(getActivity(),eventList.data.get(position - 2).mUsersBeanItem.uid);
					}else if(eventList.data.get(position - 2).ads_data != null && eventList.data.get(position - 2).ads_data.length() > 0) {
						onClickAds(position);
					}else if ( eventList.data.get(position - 2) != null
							&& eventList.data.get(position - 2).event_id != null) {
						ActivityUtils.startStateDetailActivity(getActivity(), eventList.data.get(position -2) ,eventList.data.get(position - 2).event_id, 0, null,null);
						ReportUserInserestUtil.reportFriendsEvent(eventList.data.get(position - 2).event_id);
					}
				}
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 0 is the reload path; any other value appends a page.
			case 2015020023: // event list response
				if (msg.arg1 == 0) {
					EventBean eventBean = (EventBean) msg.obj;
					if (eventBean != null && eventBean.data != null && eventBean.data.size() != 0) {
						// The load-all flag comes from isLoadAllNewData on the page's last item;
						// an empty or null page sets it to true.
						homeFragment.isEventLoadAll = 
								EventDBManager.getInstance(getActivity()).isLoadAllNewData(eventBean.data.get(eventBean.data.size()-1),0);
					} else {
						homeFragment.isEventLoadAll = true;
					}

					// Rows are only saved here; eventList is rebuilt from the database in
					// REQUEST_SUCCEES.
					for(int i=0;i<eventBean.data.size();i++){
						eventBean.data.get(i).event_type=0;
						EventDBManager.getInstance(getActivity()).CreatEventDbBean(eventBean.data.get(i));
					}
					flag_event = true;
					if(flag_event&&flag_users){
						HandlerUtils.sendMessage(handler, REQUEST_SUCCEES);
					}
				}else{// 加载更多
					LogOut.i("zyx", "加载更多");
					EventBean eventBean = (EventBean) msg.obj;
					if (eventBean != null && eventBean.data != null && eventBean.data.size() != 0) {
						homeFragment.isEventLoadAll = 
								EventDBManager.getInstance(getActivity()).isLoadAllNewData(eventBean.data.get(eventBean.data.size()-1),0);
					} else {
						homeFragment.isEventLoadAll = true;
					}
					// Appends the page to the current list and saves each row; onRefreshComplete
					// runs even when the page is empty.
					if(eventBean.data!=null&&eventBean.data.size()!=0){
						for(int i=0;i<eventBean.data.size();i++){
							eventBean.data.get(i).event_type=0;
							eventList.data.add(eventBean.data.get(i));
							EventDBManager.getInstance(getActivity()).CreatEventDbBean(eventBean.data.get(i));
						}
						 adapter.setData(eventList.data);
					}
					 listView.onRefreshComplete();
				}
				break;
			case 2015020103: // recommended users response
				// Users are not saved to the database; they are inserted again when the list is
				// rebuilt.
				mUsersBean = (UsersBean) msg.obj;
				flag_users=true;
				if(flag_event&&flag_users) {
					HandlerUtils.sendMessage(handler, REQUEST_SUCCEES);
				}
				break;
			case REQUEST_SUCCEES:
				// Clears both flags first, so the next rebuild needs a fresh pair of replies.
				flag_event = false;
				flag_users = false;
				// Replaces the list with database rows queried by a fixed time_stamp argument, so
				// the rows saved above appear, then puts the users in front as the constructor
				// does.
				eventList.data = EventDBManager.getInstance(getActivity()).queryEventDbBean("14394603140");
				for(int i = 0; i< mUsersBean.data.size(); i++) {
					EventDbBeanItem mEventDbBeanItem=new EventDbBeanItem();
					mEventDbBeanItem.event_type=0;
					mEventDbBeanItem.mUsersBeanItem=mUsersBean.data.get(i);
					eventList.data.add(i, mEventDbBeanItem);
				}
				adapter.setData(eventList.data);
				 // Ends the pull that either reload path started.
				 listView.onRefreshComplete();
				LogOut.i("zyx", "刷新");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reads the row's ads_data JSON and dispatches on skip_type: 0 opens a user page by
	 * related_id, 1 opens WebViewActivity with url, 2 opens event detail by related_id, and 3
	 * opens search with key, label_id and area_id. Other values do nothing; a JSONException is
	 * printed, and any other exception is ignored.
	 */
	public void onClickAds(int position) {
		try {
			JSONObject jsonObject = new JSONObject(eventList.data.get(position-2).ads_data);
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
		LogOut.i("zyx", "refreshing");
		toTop();
		// Set before setRefreshing so the onRefresh it triggers takes the reload branch; with no
		// view yet, the flag waits for the next pull.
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
		// Same as refreshing, but only the first time it is called.
		if(!fristRefresh){
			toTop();
			refresh = true;
			if(listView!=null){
				listView.setRefreshing();
			}
			fristRefresh=true;
		}
	}

	   /**
	    * Used as a local message code; 0 does not clash with the two reply codes in handler.
	    */
	   public static final int REQUEST_SUCCEES = 0;
		public static final String EVENT_ID = "event_id";
}
