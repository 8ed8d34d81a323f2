/*
 * Watches the report text. On each edit it records in the activity's flag1 whether the text is
 * non-empty, then colours the label orange when text and a reason are both present, or deep gray
 * otherwise.
 */
package com.garneren.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.garneren.R;

class ReportTextWatcher implements TextWatcher {
	final ReportActivity	activity;

	ReportTextWatcher(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String flag = s.toString();
		// Only a truly empty string clears flag1, so text made only of spaces still counts as
		// entered.
		if (flag.equals("")) {
			activity.flag1 = false;
		} else {
			activity.flag1 = true;
		}
		// Same condition as the send check in ReportActivity.onClick, so orange means a send will
		// be attempted.
		if (activity.flag1 && activity.report_type != 0) {
			activity.mTextView.setTextColor(activity.getResources().getColor(R.color.garneren_appstart_orange));
		} else {
			activity.mTextView.setTextColor(activity.getResources().getColor(R.color.garneren_appstart_deepgray));
		}
	}

}
