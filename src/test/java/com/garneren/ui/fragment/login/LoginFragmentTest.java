package com.garneren.ui.fragment.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TextView;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.fragment.mainactivity.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginFragmentTest extends AppTest {

	@Test
	public void anAccountRegisteredInTheAppLogsInToTheHomeTab() {
		server.store.telStatus = "0";
		AppStartActivity activity = launch();
		tap(activity, R.id.registerBtn);
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register1Fragment);
		type(activity, R.id.email, "li@example.com");
		type(activity, R.id.password, "secret66");
		type(activity, R.id.nickname, "小李");
		tap(activity, R.id.register);
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof Register2Fragment);

		// the session made by the registration ends as a logout ends it; the start screen comes back
		BaseApplication.getInstance().Login(false);
		AppStartActivity second = Robolectric.buildActivity(AppStartActivity.class,
				shadowOf(BaseApplication.getInstance()).getNextStartedActivity()).setup().get();
		waitUntil(() -> second.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
		type(second, R.id.email, "li@example.com");
		type(second, R.id.password, "secret66");
		tap(second, R.id.login);
		MainActivity main = next(second, MainActivity.class);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
		assertTrue(((RadioButton) main.findViewById(R.id.home)).isChecked());
	}

	@Test
	public void aBlankAccountOrShortPasswordShowsItsTipAndSendsNothing() {
		AppStartActivity activity = launch();
		int gray = ((TextView) activity.findViewById(R.id.emailerrortip)).getCurrentTextColor();
		type(activity, R.id.email, "  ");
		type(activity, R.id.password, "123");
		int before = server.calls.size();
		tap(activity, R.id.login);
		waitUntil(() -> true);
		assertFalse(gray == ((TextView) activity.findViewById(R.id.emailerrortip)).getCurrentTextColor());
		assertFalse(gray == ((TextView) activity.findViewById(R.id.passerrortip)).getCurrentTextColor());
		assertFalse(server.calls.subList(before, server.calls.size()).contains("login/login"));
	}
}
