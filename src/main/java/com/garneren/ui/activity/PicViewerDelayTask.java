/*
 * Posted one second after the like request that fails: it re-enables the like button, flips the
 * checkbox back, restores the count text from the unchanged like_count and shows a network error
 * toast.
 */
package com.garneren.ui.activity;

import com.garneren.R;
import com.garneren.utils.ToastUtils;

class PicViewerDelayTask implements Runnable {
	final PicViewerHandler handler;

	PicViewerDelayTask(PicViewerHandler picViewerHandler) {
		handler = picViewerHandler;
	}

	@Override
	public void run() {
		handler.activity.praiseBtn.setClickable(true);
		if (handler.activity.praise.isChecked()) {
			handler.activity.praise.setChecked(false);
			handler.activity.likeCount.setText("" + Integer.valueOf(handler.activity.like_count));

		} else {
			handler.activity.praise.setChecked(true);
			handler.activity.likeCount.setText("" + Integer.valueOf(handler.activity.like_count));
		}
		ToastUtils.show(handler.activity.getResources().getString(R.string.network_error));
	}
}
