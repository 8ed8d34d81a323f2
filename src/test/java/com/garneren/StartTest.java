/*
 * Graphics mode NATIVE makes Robolectric render real pixels, which the saved screenshot needs.
 */
package com.garneren;

import static org.junit.Assert.assertTrue;

import com.garneren.support.AppTest;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.fragment.login.LoginFragment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as README's start command runs it: the launcher under Robolectric against
 * the backend stand-in; prints the texts on screen and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void startShowsTheLoginScreen() throws Exception {
		AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// LoginFragment may not be in frame_contain right after setup, so the test polls for it
		// before reading the screen.
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
		List<String> texts = texts(activity.getWindow().getDecorView());
		System.out.println("On screen: " + texts);
		screenshot(activity, new File("target/start.png"));
		System.out.println("Screenshot: target/start.png");
		// The on-screen texts are the failure message, so a failing run shows what was displayed
		// instead of the login button.
		assertTrue(texts.toString(), activity.findViewById(R.id.login).isShown());
	}
}
