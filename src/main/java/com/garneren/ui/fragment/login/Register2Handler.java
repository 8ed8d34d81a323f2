/*
 * Handles the set-sex reply for Register2Fragment: success moves the start activity to the next
 * registration screen, failure shows a network-error toast, and both hide the loading dialog.
 */
package com.garneren.ui.fragment.login;

import android.os.Handler;
import android.os.Message;

import com.garneren.R;
import com.garneren.utils.ToastUtils;

class Register2Handler extends Handler {
	Register2Handler(Register2Fragment register2fragment) {
		owner = register2fragment;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 2015020012:
			owner.appStartActivity
					.changFrament(3, true);
			owner.loading.hide();
			break;

		case 2015020013:
			ToastUtils.show(owner.appStartActivity.getResources().getString(
					R.string.network_error));
			owner.loading.hide();
			break;
		}
	}

	final Register2Fragment owner;


}
