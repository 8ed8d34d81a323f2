/*
 * Opens the personal home page of the user whose row was tapped, using that row's index into
 * mSearchBean.user.
 */
package com.garneren.ui.activity;

import android.view.View;

import com.garneren.utils.ActivityUtils;

class UserItemClickListener implements View.OnClickListener
{
	final SearchResultActivity activity;
	private final int position;

	UserItemClickListener(SearchResultActivity activity, int i)
	{
		this.activity = activity;
		this.position = i;
	}

	@Override
	public void onClick(View v)
	{
		ActivityUtils.startPersonalHomePageActivity(activity, activity.mSearchBean.user.get(position).uid);
	}
}
