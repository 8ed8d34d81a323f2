/*
 * Binds a new e-mail from the account screen using the code the server issued, then hands the
 * result back so the account screen shows the address. openAccount is the route to the account
 * screen that other tests share.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.support.AppTest;

import org.junit.Test;

public class BlindEmailActivityTest extends AppTest {

	/** The account screen, reached as a user reaches it: the person tab, settings, account. */
	static AccountActivity openAccount(MainActivity main) {
		tap(main, R.id.person);
		// The person tab fills basic_layout only after its reply arrives, and settings are tapped
		// only once it has children.
		waitUntil(() -> main.findViewById(R.id.basic_layout) != null
				&& ((LinearLayout) main.findViewById(R.id.basic_layout)).getChildCount() > 0);
		tap(main, R.id.install);
		InstallAcitivity settings = next(main, InstallAcitivity.class);
		tap(settings, R.id.account);
		return next(settings, AccountActivity.class);
	}

	@Test
	public void aMailedCodeBindsANewEmailShownOnTheAccountScreen() {
		MainActivity main = logInToMain("old@example.com", "小郑");
		synchronized (server.store) {
			// The stored e-mail is emptied after login, before the account screen loads it.
			server.store.byNickname("小郑").email = "";
		}
		AccountActivity account = openAccount(main);
		tap(account, R.id.check_email);
		// The request intent is peeked before next consumes it; receiveResult later needs it to
		// deliver the result.
		Intent opened = shadowOf(account).peekNextStartedActivity();
		BlindEmailActivity bind = next(account, BlindEmailActivity.class);
		type(bind, R.id.email, "zheng@example.com");
		tap(bind, R.id.get_verification);
		waitUntil(() -> server.lastCode("zheng@example.com") != null);
		type(bind, R.id.verification, server.lastCode("zheng@example.com"));
		tap(bind, R.id.commit);
		waitUntil(() -> bind.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// The finished activity's result is not routed back on its own, so the test passes its
		// code and intent to the account screen.
		shadowOf(account).receiveResult(opened, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		waitUntil(() -> "zheng@example.com".equals(((TextView) account.findViewById(R.id.tv_email)).getText().toString()));
		synchronized (server.store) {
			// The bind sets email_status to "1".
			assertEquals("1", server.store.byNickname("小郑").email_status);
		}
	}
}
