/*
 * Keeps PicViewerActivity's current position and its "n/total" counter in step with the ViewPager.
 * Each page selection stores the zero-based index and shows it one-based, so page 0 of 5 reads
 * 1/5.
 */
package com.garneren.ui.activity;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final PicViewerActivity activity;

	PageChangeListener(PicViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.position = position;
		activity.mTextView.setText((activity.position + 1) + "/" + activity.fragmentList.size());
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
