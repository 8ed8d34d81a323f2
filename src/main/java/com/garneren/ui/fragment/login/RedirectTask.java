/*
 * A TimerTask from Register4Fragment that opens MainActivity, finishes the start activity and
 * cancels the timer.
 */
package com.garneren.ui.fragment.login;

import com.garneren.ui.activity.MainActivity;
import com.garneren.utils.ActivityUtils;

import java.util.TimerTask;

class RedirectTask extends TimerTask {
	RedirectTask(Register4Fragment register4fragment) {
		owner = register4fragment;
	}

	/**
	 * Runs on the Timer's own thread, not the UI thread.
	 */
	public void run() {
		ActivityUtils.startActivity(owner.appStartActivity, MainActivity.class);
		owner.appStartActivity.finish();
		owner.mTimer.cancel();
	}

	final Register4Fragment owner;

}
