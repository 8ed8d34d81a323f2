/*
 * Turns replies from the phone-verification requests, plus its own countdown ticks, into changes
 * on a PhoneFindPassWordFragment's views and fields. A code-sent reply stores the code ID, saves
 * the send time and starts a once-per-second countdown that keeps the send button disabled. A
 * verify-success reply caches the returned TelCodeBean and moves on to the next screen.
 */
package com.garneren.ui.fragment.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;

import com.garneren.R;
import com.garneren.models.login.TelCodeBean;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;

class PhoneFindHandler extends Handler {
	PhoneFindHandler(PhoneFindPassWordFragment phonefindpassword) {
		owner = phonefindpassword;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2015020162: // msg.obj为验证码ID
			owner.code_id = (String) msg.obj;
			// The saved time lets initView resume the countdown if the view is rebuilt within 60
			// seconds.
			SharedPreferenceUtils.setVerificationTime(owner.appStartActivity,
					System.currentTimeMillis());
			// 开始倒计时
			Message sec_msg = new Message();
			sec_msg.what = 1000;
			owner.handler.sendMessage(sec_msg);
			break;
		case 2015020163:
			ToastUtils.show(owner.appStartActivity.getResources().getString(R.string.network_error));
			// Re-enables the send button that onClick disabled before the request.
			owner.verification.setBackgroundResource(R.drawable.red_button_selector);
			owner.verification.setClickable(true);
			break;

		case 2015020164:

			// Lets checkCode skip a second request when the same code, phone and area are
			// submitted again.
			owner.isValidated = true;
			owner.loading.dismiss();
			owner.commit.setClickable(true);
			owner.mTelCodeBean = (TelCodeBean) msg.obj;
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("TelCodeBean", owner.mTelCodeBean);
			mBundle.putBoolean("isFromPhone", true);
			owner.appStartActivity.changFrament(
					7, true, mBundle);

			break;

		case 2015020165:
			owner.loading.dismiss();
			owner.commit.setClickable(true);
			break;
		case 1000:

			// Each tick lowers count before showing it, so a fresh 60 first shows 59, and the
			// final tick briefly formats 0 before the reset below.
			owner.count--;
			owner.verification.setBackgroundResource(R.drawable.gray_button);
			owner.verification.setClickable(false);

			// getResources needs the fragment attached, so text updates are skipped while detached
			// but the countdown keeps running.
			if (owner.isAdded()) {

				String tip = String.format(owner.getResources().getString(
						R.string.verification_tip), owner.count);

				owner.verificationTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						owner.getResources()
								.getDimension(R.dimen.text_size_2));
				owner.verificationTip.setText(tip);

			}

			// Reaching zero restores count to 60 for the next request and stops rescheduling.
			if (owner.count == 0) {
				owner.count = 60;
				owner.verification.setClickable(true);
				if (owner.isAdded()) {
					owner.verificationTip.setText(owner.getResources()
							.getString(R.string.find_pass_word_tip_3));
					owner.verificationTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner
							.getResources().getDimension(R.dimen.text_size_1));
				}

				owner.verification
						.setBackgroundResource(R.drawable.red_button_selector);
				return;
			}
			Message next_msg = new Message();
			next_msg.what = 1000;
			owner.handler.sendMessageDelayed(next_msg, 1000L);
			break;
		}
	}

	final PhoneFindPassWordFragment owner;


}
