/*
 * Builds the home feed list that interleaves friend items (event_type 0) with world items
 * (event_type 1). Index i of each list is paired, and when the friend list runs short the gap is
 * filled with placeholder items copied from the first world item. The constructor seeds the lists
 * from HomeFragment's static lists, and the view setup adds an ads header, requests the ad list
 * and starts a first pull-to-refresh. Network replies all arrive on one Handler, which stores
 * events through EventDBManager and sets per-source flags. reFresh and LoadMore rebuild the merged
 * list only once every flag they check is set, then clear those flags.
 */
package com.garneren.ui.fragment.mainactivity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.adapter.AdapterHomeFragmentIndex1;
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.api.DmainGetEventHttpHelper;
import com.garneren.models.dmain.AdsBean;
import com.garneren.models.dmain.EventBean;
import com.garneren.models.dmain.HomeBean;
import com.garneren.models.dsearch.UsersBean;
import com.garneren.ui.BaseFragment;
import com.garneren.ui.activity.WebViewActivity;
import com.garneren.ui.widget.MyXListView;
import com.garneren.ui.widget.SlideShowView;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.ReportUserInserestUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_Index1 extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Pull-to-refresh list view; it is given the merged list through setData alongside the
	 * adapter.
	 */
	private MyXListView mAdapterView = null;
	public AdapterHomeFragmentIndex1 mAdapter = null;
	/**
	 * Per-source completion flags for world events, friend events and recommended users. The
	 * handler sets them, as does onLoadMore when the database already supplied a page; reFresh and
	 * LoadMore clear them when they rebuild.
	 */
	boolean WeventFlag, eventFlag, usersFlag;
	/**
	 * eventList holds friend items with recommended-user wrappers at its front; totalEventList is
	 * the merged list that the adapter and view display.
	 */
	EventBean eventList, totalEventList;
	EventBean wEventList;
	UsersBean mUsersBean;
	SlideShowView adsView;
	/**
	 * Time stamps of the last friend and world items, sent as paging cursors in load-more
	 * requests.
	 */
	private String eventListLastTimeStamp, wEventListLastTimeStamp;
	/**
	 * True from the start of onLoadMore until LoadMore finishes a rebuild.
	 */
	boolean isLoadMore;
	/**
	 * Owner fragment whose isEventLoadAll and isWeventLoadAll flags this class both writes and
	 * reads to choose between database and network paging.
	 */
	HomeFragment homeFragment;
	private boolean fristRefresh;
	/**
	 * True when no friend events were found; it is passed to the adapter and checked on item
	 * clicks.
	 */
	public boolean isNeedTip;

	public HomeFragment_Index1() {
	}

	/**
	 * Copies HomeFragment's static lists into new lists, so adds and clears here leave
	 * HomeFragment's lists unchanged, though the item objects are shared and get their event_type
	 * set here.
	 */
	public HomeFragment_Index1(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
		if (this.eventList == null) {
			this.eventList = new EventBean();
			this.eventList.data = new ArrayList<EventDbBeanItem>();
		}
		this.eventList.data.addAll(HomeFragment.eventList.data);
		// Checked before the recommended users are inserted, so only real friend events count.
		if (eventList != null && eventList.data != null && eventList.data.size() == 0) {
			isNeedTip = true;
		}
		if (wEventList == null) {
			wEventList = new EventBean();
			wEventList.data = new ArrayList<EventDbBeanItem>();
		}
		this.wEventList.data.addAll(HomeFragment.wEventList.data);
		if (mUsersBean == null) {
			mUsersBean = new UsersBean();
			mUsersBean.data = new ArrayList<>();
		}
		this.mUsersBean.data.addAll(HomeFragment.mUsersBean.data);
		if (this.totalEventList == null) {
			this.totalEventList = new EventBean();
			this.totalEventList.data = new ArrayList<EventDbBeanItem>();
		}
		// Each recommended user is wrapped in an item and inserted at index i, so users come first
		// in eventList, in their original order.
		for (int i = 0; i < mUsersBean.data.size(); i++) {
			EventDbBeanItem mEventDbBean = new EventDbBeanItem();
			mEventDbBean.mUsersBeanItem = mUsersBean.data.get(i);
			this.eventList.data.add(i, mEventDbBean);
		}
		// Merge step: for each world index i, add friend item i, or a placeholder if the friend
		// list is shorter, and then world item i. For example, 2 friend items and 3 world items
		// give F0 W0 F1 W1 P W2. Friend items past the world list's length are left out.
		if (eventList != null && eventList.data != null && eventList.data.size() != 0) {
			for (int i = 0; i < wEventList.data.size(); i++) {
				if (i < eventList.data.size()) {
					eventList.data.get(i).event_type = 0;
					totalEventList.data.add(eventList.data.get(i));
				} else {
					totalEventList.data.add(creartData());
				}
				wEventList.data.get(i).event_type = 1;
				totalEventList.data.add(wEventList.data.get(i));
			}
		} else {
			// With no friend items at all, every friend slot is a placeholder; an empty world list
			// leaves totalEventList empty.
			if (wEventList != null && wEventList.data != null && wEventList.data.size() != 0) {
				for (int i = 0; i < wEventList.data.size(); i++) {
					totalEventList.data.add(creartData());
					wEventList.data.get(i).event_type = 1;
					totalEventList.data.add(wEventList.data.get(i));
				}
			}
		}
	}

	/**
	 * Makes a placeholder for a friend slot, marked isfake with event_type 0, whose fields are
	 * copied from world item 0. Every caller runs inside a loop over the world list, so that list
	 * is non-empty when this is reached.
	 */
	public EventDbBeanItem creartData() {
		LogOut.i("index1", "假数据");
		EventDbBeanItem mEventDbBean = new EventDbBeanItem();
		mEventDbBean.isfake = true;
		mEventDbBean.event_type = 0;
		mEventDbBean.areaName = wEventList.data.get(0).areaName;
		mEventDbBean.avatar = wEventList.data.get(0).avatar;
		mEventDbBean.city_id = wEventList.data.get(0).city_id;
		mEventDbBean.comment_count = wEventList.data.get(0).comment_count;
		mEventDbBean.content = wEventList.data.get(0).content;
		mEventDbBean.country_id = wEventList.data.get(0).country_id;
		mEventDbBean.create_content = wEventList.data.get(0).create_content;
		mEventDbBean.create_del = wEventList.data.get(0).create_del;
		mEventDbBean.create_event_id = wEventList.data.get(0).create_event_id;
		mEventDbBean.create_nickname = wEventList.data.get(0).create_nickname;
		mEventDbBean.create_time_stamp = wEventList.data.get(0).create_time_stamp;
		mEventDbBean.create_uid = wEventList.data.get(0).create_uid;
		mEventDbBean.event_id = wEventList.data.get(0).event_id;
		mEventDbBean.forward_count = wEventList.data.get(0).forward_count;
		mEventDbBean.forward_event_id = wEventList.data.get(0).forward_event_id;
		mEventDbBean.forward_nickname = wEventList.data.get(0).forward_nickname;
		mEventDbBean.forward_time_stamp = wEventList.data.get(0).forward_time_stamp;
		mEventDbBean.forward_uid = wEventList.data.get(0).forward_uid;
		mEventDbBean.has_follow = wEventList.data.get(0).has_follow;
		mEventDbBean.ip = wEventList.data.get(0).ip;
		mEventDbBean.is_forward = wEventList.data.get(0).is_forward;
		mEventDbBean.is_like = wEventList.data.get(0).is_like;
		mEventDbBean.label_info = wEventList.data.get(0).label_info;
		mEventDbBean.LabelList = wEventList.data.get(0).LabelList;
		mEventDbBean.latitude = wEventList.data.get(0).latitude;
		mEventDbBean.like_count = wEventList.data.get(0).like_count;
		mEventDbBean.longitude = wEventList.data.get(0).longitude;
		mEventDbBean.nickname = wEventList.data.get(0).nickname;
		mEventDbBean.picList = wEventList.data.get(0).picList;
		mEventDbBean.pics = wEventList.data.get(0).pics;
		mEventDbBean.province_id = wEventList.data.get(0).province_id;
		mEventDbBean.status = wEventList.data.get(0).status;
		mEventDbBean.time_stamp = wEventList.data.get(0).time_stamp;
		mEventDbBean.type = wEventList.data.get(0).areaName;
		mEventDbBean.uid = wEventList.data.get(0).uid;
		mEventDbBean.update_time_stamp = wEventList.data.get(0).update_time_stamp;
		return mEventDbBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// The receiver belongs to the adapter created in onCreateView, so this needs the view to
		// have been built.
		getActivity().unregisterReceiver(mAdapter.mReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_delietato_main_home_index1, null);
		mAdapterView = (MyXListView) v.findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		// This fragment gets the onRefresh and onLoadMore callbacks of the list.
		mAdapterView.setXListViewListener(this);
		if (totalEventList != null && totalEventList.data != null) {
			mAdapterView.setData(totalEventList.data);
		}
		mAdapterView.setSelector(new ColorDrawable(0));
		// header
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ads_view, null);
		adsView = (SlideShowView) view.findViewById(R.id.ads_view);
		mAdapterView.addHeaderView(view);
		// The adapter and the view share the same totalEventList.data list until reFresh replaces
		// it with a new one.
		mAdapter = new AdapterHomeFragmentIndex1(getActivity(), totalEventList.data, homeFragment, mAdapterView);
		mAdapter.isNeedTip(isNeedTip);
		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View itemView, int position, long id) {
				// positions 0 and 1 are list headers
				if ((position != 0) && (position != 1)) {
					// With the tip showing, the click returns here once tv1 has been read. Only an
					// exception while reading tv1 falls through to the normal handling below.
					if (isNeedTip) {
						try {
							String txt=((TextView)itemView.findViewById(R.id.tv1)).getText().toString();
							if(!txt.equals(getResources().getString(R.string.no_attention)))
							{
								LogOut.i("HX", "return");
							}
							return;
						} catch (Exception e) {
							LogOut.i("HX", "catch");
						}
					}
					// Index position - 2 maps the list position to totalEventList.data. A user
					// wrapper opens that user's page, an item with non-empty ads_data goes to
					// onClickAds, and anything else opens event detail. The interest report then
					// goes to the friend or world reporter according to event_type.
					if ((totalEventList.data.get(position - 2).event_type == 0) && (totalEventList.data.get(position - 2).mUsersBeanItem != null)) {
						ActivityUtils.startPersonalHomePageActivity(getActivity(), totalEventList.data.get(position - 2).mUsersBeanItem.uid);
					} else if (totalEventList.data.get(position - 2).ads_data != null && totalEventList.data.get(position - 2).ads_data.length() > 0) {
						onClickAds(position);
					} else {
						ActivityUtils.startStateDetailActivity(getActivity(), totalEventList.data.get(position - 2), totalEventList.data.get(position - 2).event_id, 0, null,
								null);
						if (totalEventList.data.get(position - 2).event_type == 0) {
							ReportUserInserestUtil.reportFriendsEvent(totalEventList.data.get(position - 2).event_id);
						} else {
							ReportUserInserestUtil.reportWorldEvent(totalEventList.data.get(position - 2).event_id);
						}
					}
				}
			}
		});
		// The ad reply is handled by the AdsBean case of the handler.
		DmainGetEventHttpHelper.requestAdlist(handler);
		// Runs only once per instance; see fristRefreshing.
		fristRefreshing();
		return v;
	}

	// db
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// World page reply. It only has an effect during a load-more: items are appended,
			// tagged 1 and stored. The last item decides isWeventLoadAll, and an empty reply marks
			// the world source as fully loaded.
			case 2015020025:
				WeventFlag = true;
				EventBean wevent = (EventBean) msg.obj;
				if (isLoadMore) {
					if (wevent != null && wevent.data != null && wevent.data.size() != 0) {
						homeFragment.isWeventLoadAll = EventDBManager.getInstance(getActivity())
								.isLoadAllNewData(wevent.data.get(wevent.data.size() - 1), 1);
					} else {
						homeFragment.isWeventLoadAll = true;
					}
					wEventList.data.addAll(wevent.data);
					for (int i = 0; i < wevent.data.size(); i++) {
						wevent.data.get(i).event_type = 1;
						EventDBManager.getInstance(getActivity()).CreatEventDbBean(wevent.data.get(i));
					}
					LoadMore();
				}
				break;
			// Friend page reply. Same flow as the world case, but the items are appended only when
			// the reply is non-empty.
			case 2015020023:
				eventFlag = true;
				EventBean event = (EventBean) msg.obj;
				if (isLoadMore) {
					if (event != null && event.data != null && event.data.size() != 0) {
						homeFragment.isEventLoadAll = EventDBManager.getInstance(getActivity()).isLoadAllNewData(event.data.get(event.data.size() - 1), 0);
					} else {
						homeFragment.isEventLoadAll = true;
					}
					if (event != null && event.data != null && event.data.size() != 0) {
						eventList.data.addAll(event.data);
						for (int i = 0; i < event.data.size(); i++) {
							event.data.get(i).event_type = 0;
							EventDBManager.getInstance(getActivity()).CreatEventDbBean(event.data.get(i));
						}
					}
					LoadMore();
				}
				break;
			// The new user list is not merged here; it is only inserted into eventList on the next
			// reFresh.
			case 2015020103:
				usersFlag = true;
				mUsersBean = (UsersBean) msg.obj;
				if (isLoadMore) {
					LoadMore();
				}
				break;

			case 2015020143:
				AdsBean adsBean = (AdsBean) msg.obj;
				// The header shows only when at least one ad came back; otherwise it is hidden.
				if (adsBean != null && adsBean.data != null && adsBean.data.size() != 0) {
					adsView.init(getActivity(), adsBean);
					adsView.setVisibility(View.VISIBLE);
				} else {
					adsView.setVisibility(View.GONE);
				}
				break;
			// Home reply from onRefresh. It sets all three flags, so the reFresh below always
			// rebuilds. Items are only written to the database here; the in-memory lists are
			// cleared, and reFresh reloads them from the database.
			case 2015020141:
				HomeBean totalEvent = (HomeBean) msg.obj;
				if (totalEvent != null && totalEvent.event != null && totalEvent.event.size() != 0) {
					homeFragment.isEventLoadAll = EventDBManager.getInstance(getActivity())
							.isLoadAllNewData(totalEvent.event.get(totalEvent.event.size() - 1), 0);
				} else {
					homeFragment.isEventLoadAll = true;
				}
				if (totalEvent != null && totalEvent.wevent != null && totalEvent.wevent.size() != 0) {
					homeFragment.isWeventLoadAll = EventDBManager.getInstance(getActivity())
							.isLoadAllNewData(totalEvent.wevent.get(totalEvent.wevent.size() - 1), 1);
				} else {
					homeFragment.isWeventLoadAll = true;
				}
				eventFlag = true;
				WeventFlag = true;
				usersFlag = true;
				eventList.data.clear();
				for (int i = 0; i < totalEvent.event.size(); i++) {
					totalEvent.event.get(i).event_type = 0;
					EventDBManager.getInstance(getActivity()).CreatEventDbBean(totalEvent.event.get(i));
				}
				wEventList.data.clear();
				for (int i = 0; i < totalEvent.wevent.size(); i++) {
					totalEvent.wevent.get(i).event_type = 1;
					EventDBManager.getInstance(getActivity()).CreatEventDbBean(totalEvent.wevent.get(i));
				}
				mUsersBean.data.clear();
				// The recommended users are replaced by the reply's recommend list.
				mUsersBean.data = totalEvent.recommend;
				reFresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Expects the raw list position and subtracts the two headers itself. The ads_data JSON field
	 * skip_type, parsed as an int, picks the target: 0 opens a user page from related_id, 1 opens
	 * a web view with url, 2 opens event detail from related_id, and 3 opens search with key,
	 * label_id and area_id. Other values do nothing, a JSON error prints a stack trace, and other
	 * exceptions are dropped.
	 */
	public void onClickAds(int position) {
		try {
			JSONObject object = new JSONObject(totalEventList.data.get(position - 2).ads_data);
			int type = Integer.valueOf(object.getString("skip_type"));
			switch (type) {
			case 0:
				// personal home page
				String uid = object.getString("related_id");
				ActivityUtils.startPersonalHomePageActivity(getActivity(), uid);
				break;
			case 1:
				// web page
				String url = object.getString("url");
				Bundle b = new Bundle();
				b.putString("url", url);
				ActivityUtils.startActivity(getActivity(), WebViewActivity.class, b);
				break;
			case 2:
				// event detail
				String eventId = object.getString("related_id");
				ActivityUtils.startStateDetailActivity(getActivity(), null, eventId, 0, null, null);
				break;
			case 3:
				// search result
				String key = object.getString("key");
				String labelId = object.getString("label_id");
				String areaId = object.getString("area_id");
				ActivityUtils.startSearchResultActivity(getActivity(), key, labelId, areaId);
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e)
		{
			
		}

	}

	public HomeFragment_Index1 getInstance() {
		return this;
	}

	@Override
	public void onRefresh() {
		// Requests the home page with no cursors; the reply reaches the home case of the handler
		// and then reFresh.
		DmainGetEventHttpHelper.requestHomepage(handler, null, null);
	}

	@Override
	public void onLoadMore() {
		// The isLoadMore guard stops overlapping load-more requests until LoadMore completes. The
		// world list must be non-empty, and the time stamps must parse as int.
		if (isLoadMore != true) {
			isLoadMore = true;
			// A null cursor, for an empty friend list, is sent as 0.
			eventListLastTimeStamp = eventList.data.size() == 0 ? null : eventList.data.get(eventList.data.size() - 1).time_stamp;
			wEventListLastTimeStamp = wEventList.data.get(wEventList.data.size() - 1).time_stamp;
			// If either source may still have more on the server, both are requested from the
			// network. Otherwise each source first tries a database page after its last item's
			// time stamp and falls back to the network only when that page is empty.
			if (!homeFragment.isEventLoadAll || !homeFragment.isWeventLoadAll) {

				if (eventListLastTimeStamp == null) {
					DmainGetEventHttpHelper.requestEvent(handler, 1, 0, 0, 0);
				} else {
					DmainGetEventHttpHelper.requestEvent(handler, 1, Integer.valueOf(eventListLastTimeStamp), 0, 0);
				}
				DmainGetEventHttpHelper.requestEvent(handler, 2, Integer.valueOf(wEventListLastTimeStamp), 0, 0);
			} else {
				List<EventDbBeanItem> eventDbList = eventList.data.size() == 0 ? null : EventDBManager.getInstance(getActivity())
						.queryEventDbBean(eventList.data.get(eventList.data.size() - 1).time_stamp);
				List<EventDbBeanItem> weventDbList = EventDBManager.getInstance(getActivity())
						.queryWEventDbBean(wEventList.data.get(wEventList.data.size() - 1).time_stamp);
				if (eventDbList != null && eventDbList.size() != 0) {
					this.eventList.data.addAll(eventDbList);
					eventFlag = true;
				} else {
					if (eventListLastTimeStamp == null) {
						DmainGetEventHttpHelper.requestEvent(handler, 1, 0, 0, 0);
					} else {
						DmainGetEventHttpHelper.requestEvent(handler, 1, Integer.valueOf(eventListLastTimeStamp), 0, 0);
					}
				}
				if (weventDbList != null && weventDbList.size() != 0) {
					this.wEventList.data.addAll(weventDbList);
					WeventFlag = true;
				} else {
					DmainGetEventHttpHelper.requestEvent(handler, 2, Integer.valueOf(wEventListLastTimeStamp), 0, 0);
				}
			}
			// Rebuilds at once only if both event flags are already set, for example when both
			// pages came from the database; otherwise the handler calls LoadMore again as replies
			// arrive.
			LoadMore();
		}
	}

	/**
	 * Needs all three flags. It builds a new totalEventList object, so the adapter and view get
	 * the new list through setData.
	 */
	final void reFresh() {
		if (WeventFlag && eventFlag && usersFlag) {
			WeventFlag = false;
			eventFlag = false;
			usersFlag = false;
			totalEventList = new EventBean();
			LogOut.i("zyx", "上拉重新设置数据");
			totalEventList.data = new ArrayList<EventDbBeanItem>();
			// Both lists are reloaded from the database with the same fixed time stamp argument,
			// not taken from the reply objects.
			eventList.data = EventDBManager.getInstance(getActivity()).queryEventDbBean("14394603140");
			// isNeedTip follows whether this refresh found any friend events.
			isNeedTip = eventList != null && eventList.data != null && eventList.data.size() == 0;
			LogOut.i("zyx", "好友新鲜事=" + eventList.data.size());
			// Users are inserted after isNeedTip is computed, the same order as in the
			// constructor.
			for (int i = 0; i < mUsersBean.data.size(); i++) {
				EventDbBeanItem mEventDbBean = new EventDbBeanItem();
				mEventDbBean.mUsersBeanItem = mUsersBean.data.get(i);
				this.eventList.data.add(i, mEventDbBean);
			}
			wEventList.data = EventDBManager.getInstance(getActivity()).queryWEventDbBean("14394603140");
			if (eventList != null && eventList.data != null && eventList.data.size() != 0) {
				for (int i = 0; i < wEventList.data.size(); i++) {
					if (i < eventList.data.size()) {
						eventList.data.get(i).event_type = 0;
						totalEventList.data.add(eventList.data.get(i));
					} else {
						totalEventList.data.add(creartData());
					}
					wEventList.data.get(i).event_type = 1;
					totalEventList.data.add(wEventList.data.get(i));
				}
			} else {
				for (int i = 0; i < wEventList.data.size(); i++) {
					totalEventList.data.add(creartData());
					wEventList.data.get(i).event_type = 1;
					totalEventList.data.add(wEventList.data.get(i));
				}
			}
			mAdapterView.setData(totalEventList.data);
			mAdapter.setData(totalEventList.data);
			mAdapter.isNeedTip(isNeedTip);
			// Ends the pull-to-refresh indicator.
			mAdapterView.stopRefresh();
		}
	}

	/**
	 * Needs only the friend and world flags, not usersFlag. It merges into a temporary list, then
	 * refills the existing totalEventList.data, so the list object the adapter holds stays the
	 * same. Clearing isLoadMore lets onLoadMore accept the next request.
	 */
	public void LoadMore() {
		if (WeventFlag && eventFlag) {
			WeventFlag = false;
			eventFlag = false;
			isLoadMore = false;
			LogOut.i("task", "下拉加载更多");
			ArrayList<EventDbBeanItem> temp = new ArrayList<EventDbBeanItem>();
			// Users inserted by the last refresh stay at the front of eventList, because load-more
			// only appends to it.
			if (eventList != null && eventList.data != null && eventList.data.size() != 0) {
				for (int i = 0; i < wEventList.data.size(); i++) {
					if (i < eventList.data.size()) {
						eventList.data.get(i).event_type = 0;
						temp.add(eventList.data.get(i));
					} else {
						temp.add(creartData());
					}
					wEventList.data.get(i).event_type = 1;
					temp.add(wEventList.data.get(i));
				}
			} else {
				for (int i = 0; i < wEventList.data.size(); i++) {
					temp.add(creartData());
					wEventList.data.get(i).event_type = 1;
					temp.add(wEventList.data.get(i));
				}
			}
			// Clearing before the copy keeps the merged list from holding the earlier pairs twice.
			totalEventList.data.clear();
			totalEventList.data.addAll(temp);
			mAdapterView.setData(totalEventList.data);
			mAdapter.setData(totalEventList.data);
			// Ends the load-more footer indicator.
			mAdapterView.stopLoadMore();
		}
	}

	public void toTop() {
		// Attaches the same adapter again; refreshing and fristRefreshing call this before
		// starting a refresh.
		mAdapterView.setAdapter(mAdapter);
	}

	/**
	 * Starts a refresh from outside this class; does nothing until onCreateView has built the view
	 * and adapter.
	 */
	public void refreshing() {
		if (mAdapterView != null && mAdapter != null) {
			toTop();
			LogOut.i("zyx", "自动刷新");
			mAdapterView.refresh();
		}
	}

	public void fristRefreshing() {
		// fristRefresh is set even when the views are missing, so a call before onCreateView uses
		// up the one-time refresh.
		if (!fristRefresh) {
			if (mAdapterView != null && mAdapter != null) {
				toTop();
				mAdapterView.refresh();
			}
			fristRefresh = true;
		}
	}

}
