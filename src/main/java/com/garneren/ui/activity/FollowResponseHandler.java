/*
 * Receives the follow request's outcome for one user row. It re-enables the button on both handled
 * codes, and on 2015020052 it also schedules FollowToggleRunnable 1000 ms later to flip the row
 * back.
 */
package com.garneren.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

class FollowResponseHandler extends Handler
{
	final FollowButtonListener listener;
	private final RelativeLayout addBtn;
	private final int position;
	private final RelativeLayout add;

	FollowResponseHandler(FollowButtonListener listener, RelativeLayout addBtn, int position, RelativeLayout add)
	{
		this.listener = listener;
		this.addBtn = addBtn;
		this.position = position;
		this.add = add;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 2015020051: // 关注成功了的话什么都不做
				addBtn.setClickable(true);
				break;
			case 2015020052: // 关注失败 改回原来的状态，稍微有点延迟

				addBtn.setClickable(true);
				// A Handler built here binds to the looper of the thread running handleMessage, so
				// the delayed toggle runs on that same thread.
				Handler handlerFollow = new Handler();
				handlerFollow.postDelayed(new FollowToggleRunnable(this, position, add), 1000);
				break;
			default:
				break;
		}
	}
}
