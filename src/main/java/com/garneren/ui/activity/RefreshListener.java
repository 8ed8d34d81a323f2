/*
 * Loads the next page of events when the user pulls up at the end of the pull-to-refresh list.
 */
package com.garneren.ui.activity;

import android.widget.ListView;

import com.garneren.http.api.DsearchHttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
	final SearchResultActivity activity;

	RefreshListener(SearchResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Only pulls from the end request data. isLoading blocks a second request until
		// SearchHandler clears it, and SearchHandler advances event_page only when a page brings
		// events.
		if (!refreshView.isHeaderShown())
		{
			if (!activity.isLoading)
			{
				activity.isLoading = true;

				DsearchHttpHelper.requestSearchResult(activity.handler, activity.key, activity.labelid,
						activity.areaid, null, activity.event_page, 1);
			}
		}
	}
}
