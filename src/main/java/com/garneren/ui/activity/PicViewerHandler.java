/*
 * Handles PicViewerActivity's message codes on the main thread. Code 2015020029 stores like_count
 * and is_like from the message's param1 and param2, re-enables the like button and sets
 * StateDetailActivity.isNeedFresh; 2015020030 schedules PicViewerDelayTask after one second;
 * 2015020037 applies an EventDbBeanItem's like state to the views; three other codes each show a
 * save toast.
 */
package com.garneren.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.garneren.R;
import com.garneren.database.EventDbBeanItem;
import com.garneren.utils.ToastUtils;

class PicViewerHandler extends Handler {
	final PicViewerActivity activity;

	PicViewerHandler(PicViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2015020029:
			// Only the stored values change here; the count text stays as PraiseClickListener set
			// it.
			activity.like_count = msg.getData().getString("param1");
			activity.is_like = msg.getData().getString("param2");
			activity.praiseBtn.setClickable(true);
			StateDetailActivity.isNeedFresh = true;
			break;
		case 2015020030:
			new Handler().postDelayed(new PicViewerDelayTask(this), 1000);
			break;
		case 2015020037:
			EventDbBeanItem item = (EventDbBeanItem) msg.obj;
			activity.is_like = item.is_like;
			activity.like_count = item.like_count;
			if (Integer.valueOf(activity.is_like) == 0) {
				activity.praise.setChecked(false);
			} else {
				activity.praise.setChecked(true);
			}
			activity.likeCount.setText(activity.like_count);
			break;

		case 2015020044:
			ToastUtils.show(activity.getResources().getString(R.string.pic_save_sucess));
			break;
		case 2015020045:
			ToastUtils.show(activity.getResources().getString(R.string.pic_save_fail));
			break;
		case 2015020043:
			ToastUtils.show(activity.getResources().getString(R.string.pic_exist));
			break;
		default:
			break;
		}
	}
}
