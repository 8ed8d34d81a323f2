/*
 * Undoes an optimistic follow toggle after a failed request by inverting the user's has_follow and
 * icon again, then shows the network error toast.
 */
package com.garneren.ui.activity;

import android.widget.RelativeLayout;

import com.garneren.R;
import com.garneren.utils.ToastUtils;

class FollowToggleRunnable implements Runnable
{
	final FollowResponseHandler responseHandler;
	private final int position;
	private final RelativeLayout add;

	FollowToggleRunnable(FollowResponseHandler responseHandler, int position, RelativeLayout add)
	{
		this.responseHandler = responseHandler;
		this.position = position;
		this.add = add;
	}

	@Override
	public void run()
	{
		// Inverts whatever the flag holds now rather than restoring a saved value; after one
		// optimistic flip from 0 to 1, this sets it back to 0 and the add icon.
		if (responseHandler.listener.activity.mSearchBean.user.get(position).has_follow == 1)
		{
			responseHandler.listener.activity.mSearchBean.user.get(position).has_follow = 0;
			add.setBackgroundResource(R.drawable.add);
		}
		else
		{
			responseHandler.listener.activity.mSearchBean.user.get(position).has_follow = 1;
			add.setBackgroundResource(R.drawable.delete_icon);
		}
		ToastUtils.show(responseHandler.listener.activity.getResources().getString(R.string.network_error));
	}
}
