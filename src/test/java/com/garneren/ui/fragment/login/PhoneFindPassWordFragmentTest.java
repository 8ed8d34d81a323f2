/*
 * Resets a password by phone. launchWithServerTest first turns phone login on, and find_password
 * then opens PhoneFindPassWordFragment, where the code texted to the stored number is typed.
 * FindPassWord3Fragment then takes two equal passwords. The test passes when the screen returns to
 * LoginFragment and server.store holds the new password under that number.
 */
package com.garneren.ui.fragment.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.AppStartActivity;

import org.junit.Test;

public class PhoneFindPassWordFragmentTest extends AppTest {

	@Test
	public void aTextedCodeAndANewPasswordResetIt() {
		synchronized (server.store) {
			server.store.addUser("", "13800000004", "86", "小吴", "secret66");
		}
		AppStartActivity start = LoginFragmentTest.launchWithServerTest();
		tap(start, R.id.find_password);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof PhoneFindPassWordFragment);
		type(start, R.id.phone_num, "13800000004");
		tap(start, R.id.get_verification);
		String idle = start.getString(R.string.find_pass_word_tip_3);
		// The label leaving find_pass_word_tip_3 shows the code request went out, so lastCode has
		// a code to return.
		waitUntil(() -> !idle.equals(((TextView) start.findViewById(R.id.verification_tv)).getText().toString()));
		type(start, R.id.verification, server.lastCode("13800000004"));
		tap(start, R.id.commit);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof FindPassWord3Fragment);
		type(start, R.id.password, "newpass66");
		type(start, R.id.reenter_password, "newpass66");
		tap(start, R.id.commit);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
		synchronized (server.store) {
			assertEquals("newpass66", server.store.find("13800000004").password);
		}
	}
}
