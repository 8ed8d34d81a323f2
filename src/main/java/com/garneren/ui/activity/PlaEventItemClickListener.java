/*
 * Opens an event tapped in the XListView grid and reports its id, in the same way
 * EventItemClickListener does for the list view.
 */
package com.garneren.ui.activity;

import android.view.View;

import com.garneren.utils.ActivityUtils;
import com.garneren.utils.ReportUserInserestUtil;
import com.huewu.pla.lib.internal.PLA_AdapterView;

class PlaEventItemClickListener implements PLA_AdapterView.OnItemClickListener
{
	final SearchResultActivity activity;

	PlaEventItemClickListener(SearchResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id)
	{
		// Positions 0 and 1 precede the events, so position - 2 indexes mSearchBean.event; tapping
		// position 3 opens event 1 and reports its id.
		if (position != 0 && position != 1)
		{
			ActivityUtils
					.startStateDetailActivity(activity, activity.mSearchBean.event.get(position - 2),
							activity.mSearchBean.event.get(position - 2).event_id, 0, null, null);

			ReportUserInserestUtil.reportSearchEvent(activity.mSearchBean.event.get(position - 2).event_id);
		}
	}
}
