/*
 * Hides the soft keyboard whenever the recovery screen's root view itself receives a tap.
 */
package com.garneren.ui.fragment.login;

import android.view.View;

class RootClickListener implements View.OnClickListener {
	RootClickListener(PhoneFindPassWordFragment phonefindpassword) {
		owner = phonefindpassword;
	}

	public void onClick(View view) {
		owner.imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	final PhoneFindPassWordFragment owner;


}
