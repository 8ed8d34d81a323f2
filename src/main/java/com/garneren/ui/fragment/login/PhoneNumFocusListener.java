/*
 * Clears the phone-number error tip while the field has focus and re-checks the number when focus
 * leaves.
 */
package com.garneren.ui.fragment.login;

import android.view.View;

class PhoneNumFocusListener implements View.OnFocusChangeListener {
	PhoneNumFocusListener(PhoneFindPassWordFragment phonefindpassword) {
		owner = phonefindpassword;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			owner.closeNumErrotip();
		else
			owner.checkPhoneNum();
	}

	final PhoneFindPassWordFragment owner;


}
