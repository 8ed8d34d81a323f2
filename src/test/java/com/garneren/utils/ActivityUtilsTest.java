/*
 * Checks that ActivityUtils.startActivity, given no bundle and started from the application
 * context, keeps the caller's flag and adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.garneren.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garneren.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

	@Test
	public void flagsWithoutABundleAreKept() {
		Application app = RuntimeEnvironment.getApplication();
		// The application context has no task of its own, which is why NEW_TASK must be added.
		ActivityUtils.startActivity(app, MainActivity.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// An exact match means that no flag other than these two is set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
				shadowOf(app).getNextStartedActivity().getFlags());
	}
}
