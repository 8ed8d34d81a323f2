/*
 * Turns the report request's result messages into toasts. A success also finishes ReportActivity,
 * while a failure leaves it open so the user can send again.
 */
package com.garneren.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.garneren.R;
import com.garneren.utils.ToastUtils;

class ReportHandler extends Handler {
	final ReportActivity	activity;

	ReportHandler(ReportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message code is ignored.
		switch (msg.what) {
			// report request succeeded
			case 2015020039:
				ToastUtils.show(activity.getResources().getString(R.string.report_sucess));
				activity.finish();
				break;
			// report request failed
			case 2015020040:
				ToastUtils.show(activity.getResources().getString(R.string.report_fail));
				break;
		}
	}

}
