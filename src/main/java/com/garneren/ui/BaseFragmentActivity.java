/*
 * Base activity that caches the support FragmentManager and registers itself with AppManager so it
 * can be closed in bulk.
 */
package com.garneren.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class BaseFragmentActivity extends FragmentActivity {

	protected FragmentManager mFragmentManager;
	protected AppManager appManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
		appManager = AppManager.getAppManager();
		appManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so AppManager no longer holds a destroyed activity.
		appManager.removeActivity(this);
		super.onDestroy();
	}
}
