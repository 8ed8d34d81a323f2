/*
 * Handles the set-age reply for Register3Fragment: success switches the start activity to the
 * following registration screen, failure shows a network-error toast, and both hide the loading
 * dialog.
 */
package com.garneren.ui.fragment.login;

import android.os.Handler;
import android.os.Message;

import com.garneren.R;
import com.garneren.utils.ToastUtils;

class Register3Handler extends Handler {
	Register3Handler(Register3Fragment register3fragment) {
		owner = register3fragment;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 2015020008:
			owner.appStartActivity
					.changFrament(4, true);
			owner.loading.hide();
			break;

		case 2015020009:
			ToastUtils.show(owner.appStartActivity.getResources().getString(R.string.network_error));
			owner.loading.hide();
			break;
		}
	}

	final Register3Fragment owner;

}
