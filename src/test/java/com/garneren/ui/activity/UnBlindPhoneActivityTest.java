/*
 * Drives a phone-number change end to end. A logged-in user whose number is written straight into
 * server.store opens the account screen and verifies the old number with the code the server last
 * sent to it. The user then binds a new number with that number's code. Every read or write of the
 * store happens inside a synchronized block on server.store. The test passes only when the store
 * holds the new number after BlindPhoneActivity finishes.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UnBlindPhoneActivityTest extends AppTest {

	@Test
	public void theOldPhonesCodeThenTheNewPhonesCodeChangeTheNumber() {
		MainActivity main = logInToMain("feng@example.com", "小冯");
		synchronized (server.store) {
			server.store.find("feng@example.com").tel = "13800000006";
			server.store.find("feng@example.com").tel_code = "86";
		}
		AccountActivity account = BlindEmailActivityTest.openAccount(main);
		// The screen joins tel_code and tel as "+86 13800000006", so this proves the values
		// written to the store reached the account screen.
		assertEquals("+86 13800000006", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
		tap(account, R.id.check_phone);
		Intent opened = shadowOf(account).peekNextStartedActivity();
		UnBlindPhoneActivity old = next(account, UnBlindPhoneActivity.class);
		tap(old, R.id.get_verification);
		String idle = old.getString(R.string.find_pass_word_tip_3);
		// The label leaves find_pass_word_tip_3 once the code request is under way, so a code
		// exists before lastCode is read further down.
		waitUntil(() -> !idle.equals(((TextView) old.findViewById(R.id.verification_tv)).getText().toString()));
		// reopened during the countdown, the send button stays off
		pause(1100);
		UnBlindPhoneActivity reopened = Robolectric.buildActivity(UnBlindPhoneActivity.class).setup().get();
		waitUntil(() -> true);
		assertFalse(reopened.findViewById(R.id.get_verification).isClickable());
		reopened.finish();

		type(old, R.id.verification, server.lastCode("13800000006"));
		tap(old, R.id.next);
		BlindPhoneActivity bind = next(old, BlindPhoneActivity.class);
		type(bind, R.id.phone_num, "13800000007");
		tap(bind, R.id.get_verification);
		waitUntil(() -> !idle.equals(((TextView) bind.findViewById(R.id.verification_tv)).getText().toString()));
		type(bind, R.id.verification, server.lastCode("13800000007"));
		tap(bind, R.id.commit);
		waitUntil(() -> bind.isFinishing());
		synchronized (server.store) {
			assertEquals("13800000007", server.store.find("feng@example.com").tel);
		}
	}
}
