/*
 * Covers the two ways a logged-in session ends: the exit item in settings, and the server
 * forgetting the session. Each test checks that the app lands on the login screen with the stored
 * token emptied.
 */
package com.garneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garneren.support.AppTest;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.InstallAcitivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.fragment.login.LoginFragment;
import com.easemob.chat.EMChat;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BaseApplicationTest extends AppTest {

	@Test
	public void exitInTheSettingsEndsTheSessionAndShowsTheStartScreen() {
		MainActivity main = logInToMain("qian@example.com", "小钱");
		tap(main, R.id.person);
		// After switching to the person tab, the test polls until the install entry exists and is
		// shown.
		waitUntil(() -> main.findViewById(R.id.install) != null && main.findViewById(R.id.install).isShown());
		tap(main, R.id.install);
		InstallAcitivity settings = next(main, InstallAcitivity.class);
		tap(settings, R.id.exit);
		AppStartActivity start = next(settings, AppStartActivity.class);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
		// Exit must clear the token and uid to empty strings, finish both screens and log the chat
		// client out.
		assertEquals("", BaseApplication.getInstance().getToken());
		assertEquals("", BaseApplication.getInstance().getUid());
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertTrue(!EMChat.getInstance().isLoggedIn());
	}

	@Test
	public void aLostSessionSaysSoAndShowsTheStartScreen() {
		MainActivity main = logInToMain("qian@example.com", "小钱");
		synchronized (server.store) {
			// Dropping every server session makes the saved token stale. The request made after
			// tapping the person tab then fails, and the app must show relogin and return to
			// login.
			server.store.sessions.clear();
		}
		tap(main, R.id.person);
		AppStartActivity start = next(main, AppStartActivity.class);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
		assertEquals(BaseApplication.getInstance().getString(R.string.relogin), ShadowToast.getTextOfLatestToast());
		assertEquals("", BaseApplication.getInstance().getToken());
	}
}
