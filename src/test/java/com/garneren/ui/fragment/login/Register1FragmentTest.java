/*
 * Exercises registration from the start screen against the test server. A helper opens the first
 * registration step, and another types the three fields. The tests then check three things. A
 * valid form sends one register call and moves through the sex, age and done steps into Home.
 * Malformed fields change their tip colours and send nothing. A taken email or nickname is marked
 * at its own field.
 */
package com.garneren.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.fragment.mainactivity.HomeFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Register1FragmentTest extends AppTest {

	private AppStartActivity openRegistration() {
		// telStatus is set on the server store before launch, so the start screen gets this answer
		// on its first request.
		server.store.telStatus = "0";
		AppStartActivity start = launch();
		tap(start, R.id.registerBtn);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register1Fragment);
		return start;
	}

	private void fill(AppStartActivity start, String email, String password, String nickname) {
		type(start, R.id.email, email);
		type(start, R.id.password, password);
		type(start, R.id.nickname, nickname);
	}

	private static int color(AppStartActivity start, int id) {
		return ((TextView) start.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void oneLocationFixRegistersThenTheSexAndAgeStepsAndTheDoneScreenOpenMain() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// A last known network fix is given before registration opens, so the form has a location
		// to send.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		AppStartActivity start = openRegistration();
		fill(start, "chen@example.com", "secret66", "小陈");
		tap(start, R.id.register);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register2Fragment);
		// Exactly one register call must be made, so the fix does not cause a second sign-up.
		assertEquals(1, Collections.frequency(server.calls, "login/register"));

		// Picking the woman option moves straight on and is stored as sex "2".
		tap(start, R.id.sexwoman);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register3Fragment);
		tap(start, R.id.register);
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register4Fragment);
		synchronized (server.store) {
			assertEquals("2", server.store.find("chen@example.com").sex);
			// The age step is passed without a change, and the server stores "24".
			assertEquals("24", server.store.find("chen@example.com").age);
		}
		MainActivity main = next(start, MainActivity.class);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
	}

	@Test
	public void malformedFieldsShowTheirTipsAndSendNothing() {
		AppStartActivity start = openRegistration();
		// The tip's colour before any check is the baseline; an error shows as any other colour.
		int gray = color(start, R.id.emailerrortip);
		// Each field is malformed: the email has no @, the password has two characters and the
		// nickname has one.
		fill(start, "chen.example.com", "12", "陈");
		tap(start, R.id.register);
		waitUntil(() -> true);
		assertNotEquals(gray, color(start, R.id.emailerrortip));
		assertNotEquals(gray, color(start, R.id.passerrortip));
		assertNotEquals(gray, color(start, R.id.nicknameerrortip));

		// a nickname that passed once, then cut to one character, no longer counts
		fill(start, "chen@example.com", "secret66", "小陈");
		// Moving focus off the nickname and back lets it pass its check once with two characters
		// before it is cut.
		start.findViewById(R.id.nickname).requestFocus();
		start.findViewById(R.id.password).requestFocus();
		start.findViewById(R.id.nickname).requestFocus();
		// The nickname is cut to one character, and focus then leaves it again, so it is checked
		// anew before the tap.
		type(start, R.id.nickname, "陈");
		start.findViewById(R.id.password).requestFocus();
		tap(start, R.id.register);
		pause(200);
		waitUntil(() -> true);
		assertNotEquals(gray, color(start, R.id.nicknameerrortip));
		// No invalid form reaches the server.
		assertFalse(server.calls.contains("login/register"));
	}

	@Test
	public void aTakenEmailOrNicknameIsShownAtItsField() {
		synchronized (server.store) {
			server.store.addUser("chen@example.com", "", "", "小陈", "secret66");
		}
		AppStartActivity start = openRegistration();
		int gray = color(start, R.id.emailerrortip);
		fill(start, "chen@example.com", "secret66", "小林");
		tap(start, R.id.register);
		// The taken email turns only the email tip, and the nickname tip keeps its baseline
		// colour.
		waitUntil(() -> gray != color(start, R.id.emailerrortip));
		assertEquals(gray, color(start, R.id.nicknameerrortip));

		fill(start, "lin@example.com", "secret66", "小陈");
		tap(start, R.id.register);
		waitUntil(() -> gray != color(start, R.id.nicknameerrortip));
		// A taken nickname stops the sign-up, so no account exists for the new email.
		assertEquals(null, server.store.find("lin@example.com"));
	}
}
