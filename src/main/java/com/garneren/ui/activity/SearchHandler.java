/*
 * Applies search responses to SearchResultActivity: a first result builds the lists, later pages
 * append events and advance paging, a campaign result replaces the screen, and an error ends
 * loading with a toast. It reads and writes the activity's package fields directly, so each case
 * relies on the activity being in the state that case expects.
 */
package com.garneren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garneren.R;
import com.garneren.models.dsearch.ActivityBean;
import com.garneren.models.dsearch.SearchBean;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchHandler extends Handler
{
	final SearchResultActivity activity;

	SearchHandler(SearchResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 2015020174:
				// arg1 == 1 takes the bean as the whole result and builds both lists; any other
				// value treats it as a further page appended to the existing events.
				if (msg.arg1 == 1)
				{
					activity.mSearchBean = (SearchBean) msg.obj;
					activity.loading.dismiss();
					activity.initRecommendUser();
				}
				else
				{
					activity.isLoading = false;
					SearchBean bean = (SearchBean) msg.obj;
					// Both adapters share mSearchBean.event, so after addAll each is handed that
					// same list. The page counter moves on only when events arrived, for example
					// from 2 to 3.
					if (bean.event != null && bean.event.size() != 0)
					{
						activity.mSearchBean.event.addAll(bean.event);
						activity.mXListViewAdapter.setData(activity.mSearchBean.event);
						activity.mListViewAdapter.setData(activity.mSearchBean.event);
						activity.event_page ++;
						activity.mAdapterView.stopLoadMore();
						activity.mListView.onRefreshComplete();
					}
					else
					{
						// A null or empty page ends paging: load-more is turned off in the grid
						// and the list's pull mode is disabled, so neither view asks again.
						activity.mAdapterView.stopLoadMore();
						activity.mListView.onRefreshComplete();
						activity.mAdapterView.setPullLoadEnable(false);
						activity.mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				break;
			case 2015020176:
				// This result leaves the search screen: CampaignActivity is opened with the bean
				// and the label id, and this activity finishes.
				ActivityBean activitybean = (ActivityBean) msg.obj;
				Bundle b = new Bundle();
				b.putSerializable("ActivityBean", activitybean);
				b.putString("label_id", activity.labelid);
				ActivityUtils.startActivity(activity, CampaignActivity.class, b);
				activity.finish();
				break;
			case 2015020175: 
				activity.loading.dismiss();
				// a failed next page ends its loading, so a later pull asks for it again
				activity.isLoading = false;
				// The lists exist only after initRecommendUser, so an error on the first request
				// skips them.
				if (activity.mListView != null)
				{
					activity.mAdapterView.stopLoadMore();
					activity.mListView.onRefreshComplete();
				}
				ToastUtils.show(activity.getResources().getString(R.string.network_error));
				break;
			default:
				break;
		}
	}
}
