/*
 * Main-thread handler for PhotoActivity: code 2015020136 redraws the grid, sets the next-button
 * count from AdapterPhotoActivity.choosedNum and closes the loading dialog if it is showing; every
 * other code is ignored.
 */
package com.garneren.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.garneren.adapter.AdapterPhotoActivity;

class PhotoActivityHandler extends Handler {
	final PhotoActivity activity;

	PhotoActivityHandler(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2015020136:
			activity.mAdapter.notifyDataSetChanged();
			activity.initBtnNum(AdapterPhotoActivity.choosedNum);
			if (activity.loading.isShowing())
				activity.loading.dismiss();
			break;
		default:
			break;
		}
	}
}
