/*
 * Covers the mail-code screen that a login leads to when the account's email_status is "9".
 * `logInUnverified` creates such a user and logs in through AppStartActivity. One test mails a
 * code, enters a wrong one and then the right one, and ends on Home with the status stored as "1".
 * The other exits and checks that the session token is cleared and the start screen shown.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.HomeFragment;

import org.junit.Test;

public class ForceCheckEmailActivityTest extends AppTest {

	/** A user whose e-mail is not verified yet logs in and is sent to the check screen. */
	private ForceCheckEmailActivity logInUnverified() {
		synchronized (server.store) {
			server.store.addUser("xu@example.com", "", "", "小徐", "secret66").email_status = "9";
		}
		AppStartActivity start = launch();
		type(start, R.id.email, "xu@example.com");
		type(start, R.id.password, "secret66");
		tap(start, R.id.login);
		return next(start, ForceCheckEmailActivity.class);
	}

	@Test
	public void theMailedCodeVerifiesTheEmailAndOpensMain() {
		ForceCheckEmailActivity check = logInUnverified();
		tap(check, R.id.send);
		// Sending happens in the background, so the test waits until the server has a code for
		// that address.
		waitUntil(() -> server.lastCode("xu@example.com") != null);
		String code = server.lastCode("xu@example.com");
		// Any six digits other than the mailed code serve as the wrong one: 999999, or 888888 when
		// 999999 was the mailed code.
		type(check, R.id.edit_text, code.equals("999999") ? "888888" : "999999");
		tap(check, R.id.commit);
		// A wrong code shows the error tip and keeps the screen open.
		waitUntil(() -> check.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE);

		type(check, R.id.edit_text, code);
		tap(check, R.id.commit);
		// After verification the flow passes through AppStartActivity again before reaching
		// MainActivity.
		AppStartActivity again = next(check, AppStartActivity.class);
		MainActivity main = next(again, MainActivity.class);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
		synchronized (server.store) {
			assertEquals("1", server.store.find("xu@example.com").email_status);
		}
	}

	@Test
	public void exitEndsTheSessionAndShowsTheStartScreen() {
		ForceCheckEmailActivity check = logInUnverified();
		tap(check, R.id.exit);
		AppStartActivity again = next(check, AppStartActivity.class);
		waitUntil(() -> again.findViewById(R.id.login) != null);
		assertEquals("", BaseApplication.getInstance().getToken());
		// Exit both clears the session and finishes the check screen.
		assertTrue(check.isFinishing());
	}
}
