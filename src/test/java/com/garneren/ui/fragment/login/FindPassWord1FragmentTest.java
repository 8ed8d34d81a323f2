/*
 * Tests password recovery by e-mail. openCodeStep turns phone registration off and stores a user
 * with password secret66. It then walks from the login screen through FindPassWord1Fragment
 * (e-mail plus nickname) to FindPassWord2Fragment, where the mailed code is typed. Each test
 * checks which fragment sits in frame_contain and what password server.store holds. The stored
 * password must change only after a matching code and two equal passwords reach the server.
 */
package com.garneren.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.AppStartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FindPassWord1FragmentTest extends AppTest {

	/** The login screen's "find password" with phone registration off, then e-mail and nickname. */
	private AppStartActivity openCodeStep() {
		// telStatus is set before launch builds the screen, so find_password opens the e-mail
		// FindPassWord1Fragment rather than a phone form.
		server.store.telStatus = "0";
		synchronized (server.store) {
			server.store.addUser("he@example.com", "", "", "小何", "secret66");
		}
		AppStartActivity start = launch();
		tap(start, R.id.find_password);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof FindPassWord1Fragment);
		type(start, R.id.email, "he@example.com");
		type(start, R.id.nickname, "小何");
		tap(start, R.id.commit);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof FindPassWord2Fragment);
		return start;
	}

	@Test
	public void theMailedCodeAndANewPasswordTypedTwiceResetIt() {
		AppStartActivity start = openCodeStep();
		// 重新发送: its countdown ticks on after the page is left
		tap(start, R.id.send);
		// The send label starts with find_pass_word_tip_4 once the resend countdown runs, so the
		// resent code is in the store before lastCode reads it.
		waitUntil(() -> ((TextView) start.findViewById(R.id.send_tv)).getText().toString().startsWith(start.getString(R.string.find_pass_word_tip_4)));
		type(start, R.id.edit_text, server.lastCode("he@example.com"));
		tap(start, R.id.commit);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof FindPassWord3Fragment);
		type(start, R.id.password, "newpass66");
		// The second entry differs in its last digit. The form must stop at pass_word_error and
		// send nothing, leaving secret66 stored.
		type(start, R.id.reenter_password, "newpass67");
		tap(start, R.id.commit);
		waitUntil(() -> true);
		assertEquals(start.getString(R.string.pass_word_error), ((TextView) start.findViewById(R.id.passerrortip)).getText().toString());
		assertEquals("secret66", server.store.find("he@example.com").password);

		// Only the repeat field is retyped; the first password field still holds newpass66 from
		// before.
		type(start, R.id.reenter_password, "newpass66");
		tap(start, R.id.commit);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
		assertEquals(start.getString(R.string.change_password_sucess), ShadowToast.getTextOfLatestToast());
		synchronized (server.store) {
			assertEquals("newpass66", server.store.find("he@example.com").password);
		}
	}

	@Test
	public void aWrongCodeShowsItsTipAndAServerErrorAtTheLastStepEndsTheSpinner() {
		AppStartActivity start = openCodeStep();
		String code = server.lastCode("he@example.com");
		// Picks a code that can never match: if the mailed code is 999999 the test types 888888,
		// otherwise 999999.
		type(start, R.id.edit_text, code.equals("999999") ? "888888" : "999999");
		tap(start, R.id.commit);
		waitUntil(() -> start.findViewById(R.id.error_tip).getVisibility() == View.VISIBLE);

		type(start, R.id.edit_text, code);
		tap(start, R.id.commit);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof FindPassWord3Fragment);
		synchronized (server.store) {
			// With the code gone from the store, the server refuses the final reset request, so
			// this step exercises the failure path.
			server.store.codes.remove("he@example.com");
		}
		type(start, R.id.password, "newpass66");
		type(start, R.id.reenter_password, "newpass66");
		tap(start, R.id.commit);
		// The spinner opened for the reset request must close on the failure, the password must
		// stay secret66, and the screen must not move on to LoginFragment.
		Dialog spinner = ShadowDialog.getLatestDialog();
		waitUntil(() -> !spinner.isShowing());
		assertEquals("secret66", server.store.find("he@example.com").password);
		assertFalse(start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
	}
}
