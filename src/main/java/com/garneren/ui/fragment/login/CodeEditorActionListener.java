/*
 * Submits the verification code via checkCode when the keyboard's done key is pressed.
 */
package com.garneren.ui.fragment.login;

import android.view.KeyEvent;
import android.widget.TextView;

class CodeEditorActionListener implements TextView.OnEditorActionListener {
	CodeEditorActionListener(PhoneFindPassWordFragment phonefindpassword) {
		owner = phonefindpassword;
	}

	public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		// Action 6 is EditorInfo.IME_ACTION_DONE; returning true consumes every editor action, not
		// only this one.
		if (i == 6)
			owner.checkCode();
		return true;
	}

	final PhoneFindPassWordFragment owner;


}
