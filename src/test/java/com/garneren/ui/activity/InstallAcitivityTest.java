/*
 * Covers the settings screen opened from the person tab. The test waits for its push-status call,
 * turns notifications and do-not-disturb off and the cut option on, then opens a second instance.
 * That instance must show the same three switches, restored from the server and the local
 * preferences, and still lead to AccountActivity.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.PersonFragmentTest;
import com.garneren.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InstallAcitivityTest extends AppTest {

	static boolean checked(InstallAcitivity settings, int id) {
		return ((CheckBox) settings.findViewById(id)).isChecked();
	}

	@Test
	public void pushOffStaysOffAndTheSwitchesAreKept() {
		MainActivity main = PersonFragmentTest.personTab(this, "wang@example.com", "小王");
		main.findViewById(R.id.install).performClick();
		InstallAcitivity settings = next(main, InstallAcitivity.class);
		waitUntil(() -> server.calls.contains("dpush/get_push_status"));
		assertTrue(checked(settings, R.id.notification_checkbox));
		tap(settings, R.id.notification_checkbox);
		tap(settings, R.id.disdurb_checkbox);
		tap(settings, R.id.cut_checkbox);
		// disturb defaults to 1 in this read, so 0 shows the do-not-disturb change was stored
		// locally after the dpush/disdurb call.
		waitUntil(() -> server.calls.contains("dpush/disdurb") && settings.getSharedPreferences("garneren", 0).getInt("disturb", 1) == 0);
		assertTrue(server.calls.contains("dpush/pushshut"));
		assertTrue(SharedPreferenceUtils.getBoolean(settings, "is_cut", false));

		InstallAcitivity again = Robolectric.buildActivity(InstallAcitivity.class).setup().get();
		// Waits for the second instance's own get_push_status call, so its switches show that
		// answer rather than their layout state.
		waitUntil(() -> server.calls.stream().filter("dpush/get_push_status"::equals).count() == 2);
		waitUntil(() -> !checked(again, R.id.notification_checkbox));
		assertFalse(checked(again, R.id.disdurb_checkbox));
		assertTrue(checked(again, R.id.cut_checkbox));
		tap(again, R.id.account);
		next(again, AccountActivity.class);
	}
}
