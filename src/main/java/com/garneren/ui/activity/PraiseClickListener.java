/*
 * Toggles the like checkbox at once, sends the matching like or unlike request for event_id and
 * shows like_count plus or minus one. The button stays unclickable until PicViewerHandler handles
 * the reply.
 */
package com.garneren.ui.activity;

import android.view.View;

import com.garneren.http.api.DmainEventInfoHttpHelper;

/**
 * 赞
 * 
 */
class PraiseClickListener implements View.OnClickListener {
	final PicViewerActivity activity;

	PraiseClickListener(PicViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.praiseBtn.setClickable(false);
		if (activity.praise.isChecked()) {
			activity.praise.setChecked(false);
			DmainEventInfoHttpHelper.requestLike(activity.handler, activity.event_id, false);
			// like_count itself is left unchanged, so with 10 stored, unliking shows 9.
			activity.likeCount.setText("" + (Integer.valueOf(activity.like_count) - 1));

		} else {
			activity.praise.setChecked(true);
			DmainEventInfoHttpHelper.requestLike(activity.handler, activity.event_id, true);
			activity.likeCount.setText("" + (Integer.valueOf(activity.like_count) + 1));
		}
	}
}
