/*
 * Handles a tap on a user row's follow button with an optimistic update. The follow flag and icon
 * flip at once, then the request goes out. FollowResponseHandler re-enables the button, and on
 * failure it undoes the flip.
 */
package com.garneren.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.http.api.DfanHttpHelper;

class FollowButtonListener implements View.OnClickListener
{
	final SearchResultActivity activity;
	private final RelativeLayout addBtn;
	private final int position;
	private final RelativeLayout add;

	FollowButtonListener(SearchResultActivity activity, RelativeLayout addBtn, int position, RelativeLayout add)
	{
		this.activity = activity;
		this.addBtn = addBtn;
		this.position = position;
		this.add = add;
	}

	@Override
	public void onClick(View v)
	{
		// The button stays disabled until the response handler runs, so one tap sends one request.
		addBtn.setClickable(false);

		Handler followhandler = new FollowResponseHandler(this, addBtn, position, add);

		// has_follow 1 means followed: the flag goes to 0, the icon to the add drawable, and the
		// request is sent with false. Otherwise the reverse happens and true is sent.
		if (activity.mSearchBean.user.get(position).has_follow == 1)
		{
			activity.mSearchBean.user.get(position).has_follow = 0;
			add.setBackgroundResource(R.drawable.add);
			DfanHttpHelper.requestFollow(followhandler, activity.mSearchBean.user.get(position).uid, false);
		} 
		else
		{
			activity.mSearchBean.user.get(position).has_follow = 1;
			add.setBackgroundResource(R.drawable.delete_icon);
			DfanHttpHelper.requestFollow(followhandler, activity.mSearchBean.user.get(position).uid, true);
		}
	}
}
