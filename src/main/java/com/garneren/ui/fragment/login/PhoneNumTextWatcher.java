/*
 * Keeps the phone field's error tip hidden while typing and shows the delete button only when the
 * field holds text.
 */
package com.garneren.ui.fragment.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhoneNumTextWatcher implements
		TextWatcher {
	PhoneNumTextWatcher(
			PhoneFindPassWordFragment phonefindpassword) {
		owner = phonefindpassword;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.closeNumErrotip();
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void afterTextChanged(Editable editable) {
		// Length 0, as after the delete button empties the field, hides the button with GONE.
		if (editable.toString().length() > 0)
			owner.phoneNumDelete.setVisibility(View.VISIBLE);
		else
			owner.phoneNumDelete.setVisibility(View.GONE);
	}

	final PhoneFindPassWordFragment owner;

}
