/*
 * Checks MainActivity's push wiring. Login must leave a non-empty XG push token, which the server
 * holds after the screen is destroyed, with is_line then 0. An intent carrying XG's custom-content
 * extra must open the screen it names. `clicked` builds such an intent, and `messages` finds the
 * message tab's fragment or fails the test.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.garneren.R;

import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.MessageFragment;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityPushTest extends AppTest {

	static Intent clicked(Class<?> cls, String custom) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT, custom);
	}

	static MessageFragment messages(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageFragment) {
				return (MessageFragment) f;
			}
		}
		throw new AssertionError("no message tab");
	}

	@Test
	public void theMainScreenRegistersForPushAndFlushesTheTokenOnExit() {
		logInToMain("ann@example.com", "Ann");
		String token = XGPushConfig.getToken(RuntimeEnvironment.getApplication());
		assertFalse(token.isEmpty());
		// A second MainActivity is taken through pause, stop and destroy; the test expects that
		// ending to send dpush/flushtoken.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		again.pause().stop().destroy();
		waitUntil(() -> server.calls.contains("dpush/flushtoken"));
		synchronized (server.store) {
			Store.User ann = server.store.find("ann@example.com");
			// The server now stores the same token the client registered.
			assertEquals(token, ann.push_token);
			assertEquals(0, ann.is_line);
		}
	}

	@Test
	public void pushClicksOpenTheirScreens() {
		Store.User bob;
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
		}
		logInToMain("ann@example.com", "Ann");
		// The custom content is JSON whose action, conversation_list, selects the message tab.
		MainActivity chats = Robolectric.buildActivity(MainActivity.class, clicked(MainActivity.class, "{\"action\":\"conversation_list\"}")).setup().get();
		waitUntil(() -> messages(chats).isVisible());
		assertTrue(((RadioButton) chats.findViewById(R.id.message)).isChecked());

		// Calls made earlier are skipped, so a getuserinfo from login cannot satisfy the wait
		// below.
		int before = server.calls.size();
		// Custom content holding just a uid makes the profile screen fetch that user's info.
		Robolectric.buildActivity(PersonalHomePageActivity.class, clicked(PersonalHomePageActivity.class, "{\"uid\":\"" + bob.uid + "\"}")).setup();
		waitUntil(() -> server.calls.subList(before, server.calls.size()).contains("dspace/getuserinfo"));
	}
}
