/*
 * Tests phone registration, reached through launchWithServerTest and the register button. One test
 * sends a code, types it and finishes the details step, then expects the store to hold the
 * nickname under the number. The other picks an area in ChooseAreaActivity and hands its result
 * back by hand. It then checks that a wrong code keeps the first step on screen without a
 * registration request.
 */
package com.garneren.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.adapter.PinyinAdapter;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.ChooseAreaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneRegister1FragmentTest extends AppTest {

	private AppStartActivity openPhoneRegistration() {
		AppStartActivity start = LoginFragmentTest.launchWithServerTest();
		tap(start, R.id.registerBtn);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof PhoneRegister1Fragment);
		return start;
	}

	@Test
	public void aTextedCodeVerifiesThePhoneAndTheDetailsRegisterIt() {
		AppStartActivity start = openPhoneRegistration();
		type(start, R.id.phone_num, "13800000002");
		tap(start, R.id.get_verification);
		// After the request the button turns unclickable for the countdown. Waiting on both
		// conditions means the code exists and the countdown has started.
		waitUntil(() -> server.lastCode("13800000002") != null && !start.findViewById(R.id.get_verification).isClickable());
		String tip = start.getString(R.string.verification_tip);
		// The first label shown is verification_tip formatted with 59, which pins the value the
		// countdown starts from.
		waitUntil(() -> String.format(tip, 59).equals(((TextView) start.findViewById(R.id.verification_tv)).getText().toString()));

		type(start, R.id.verification, server.lastCode("13800000002"));
		tap(start, R.id.register);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof PhoneRegister2Fragment);
		type(start, R.id.nickname, "小周");
		type(start, R.id.password, "secret66");
		tap(start, R.id.register);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register2Fragment);
		synchronized (server.store) {
			assertEquals("小周", server.store.find("13800000002").nickname);
		}
	}

	@Test
	public void aWrongCodeStaysAndAPickedAreaShowsItsCode() {
		AppStartActivity start = openPhoneRegistration();
		tap(start, R.id.area_choose);
		Intent pick = shadowOf(start).getNextStartedActivity();
		ChooseAreaActivity areas = Robolectric.buildActivity(ChooseAreaActivity.class, pick).setup().get();
		ExpandableListView list = (ExpandableListView) areas.findViewById(R.id.elist);
		// performItemClick takes a flat list position, so the packed position of group 1, child 0
		// is converted first.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		assertTrue(areas.isFinishing());
		// Robolectric does not pass results between activities, so the picker's result code and
		// intent are delivered to the start screen here.
		shadowOf(start).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
		// The shown area code must equal generals[1][0][1], the entry for the same group and child
		// that was clicked.
		assertEquals(PinyinAdapter.generals[1][0][1], ((TextView) start.findViewById(R.id.area_code)).getText().toString());

		type(start, R.id.phone_num, "13800000003");
		tap(start, R.id.get_verification);
		String idle = start.getString(R.string.find_pass_word_tip_3);
		waitUntil(() -> !idle.equals(((TextView) start.findViewById(R.id.verification_tv)).getText().toString()));
		// A code that cannot match: "111111" if the real code is "000000", otherwise "000000".
		type(start, R.id.verification, "000000".equals(server.lastCode("13800000003")) ? "111111" : "000000");
		tap(start, R.id.register);
		// The test waits until the verify request was made and the button is back, then checks
		// that no login/telregister call followed.
		waitUntil(() -> server.calls.contains("login/verifytel") && start.findViewById(R.id.register).isClickable());
		assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof PhoneRegister1Fragment);
		assertFalse(server.calls.contains("login/telregister"));
	}
}
