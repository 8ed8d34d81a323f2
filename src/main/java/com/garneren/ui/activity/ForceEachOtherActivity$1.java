package com.garneren.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.garneren.database.FollowListBean;
import com.garneren.database.FollowListDbBean;

import java.util.List;

/**
 * Created on the activity's thread, so handleMessage runs there and can update the adapter.
 */
class ForceEachOtherActivity$1 extends Handler {
	final ForceEachOtherActivity activity;

	ForceEachOtherActivity$1(ForceEachOtherActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2015020124:
			// store the received follow list, then show the mutual followers
			FollowListBean list = (FollowListBean) msg.obj;
			// Saved first so the query below reads the new rows; other message codes are ignored.
			activity.manager.CreatFollowList(list.data);
			List<FollowListDbBean> likeusers = activity.manager
					.queryForFollowListDbBeanEq("is_friend", 1 + "");
			activity.adapter.setData(likeusers);
		default:
			return;
		}
	}
}
