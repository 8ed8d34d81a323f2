/*
 * Opens the detail screen for an event tapped in the pull-to-refresh list, then reports search
 * interest for that event's id.
 */
package com.garneren.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ReportUserInserestUtil;

class EventItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchResultActivity activity;

	EventItemClickListener(SearchResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The first two positions are not event rows, so the event index is position minus 2:
		// position 2 opens event 0, and position 5 opens event 3.
		if (position != 0 && position != 1)
		{
			ActivityUtils.startStateDetailActivity(activity, activity.mSearchBean.event.get(position - 2),
					activity.mSearchBean.event.get(position - 2).event_id, 0, null, null);

			ReportUserInserestUtil.reportSearchEvent(activity.mSearchBean.event.get(position - 2).event_id);
		}
	}
}
