/*
 * Base class for the app's Robolectric tests, run with a paused main looper so that posted work
 * runs only when a test idles it. Before each test it nulls the static state of the database
 * managers, records every activity created, starts a StandInServer and points the app's server
 * setting at its base URL. After the test it stops the server and detaches the recorded windows.
 * The static helpers drive the screens the way a user does: launch or log in, type, tap past the
 * click guard, and follow started intents to the next activity. They call waitUntil between steps,
 * so that replies from background threads get handled on the main looper.
 */
package com.garneren.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.database.DBManager;
import com.garneren.database.EventDBManager;
import com.garneren.database.MessageDBManager;
import com.garneren.database.SQLiteHelperOrm;
import com.garneren.server.AppServerSetting;
import com.garneren.server.StandInServer;
import com.garneren.ui.activity.AppStartActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.fragment.login.LoginFragment;
import com.garneren.ui.fragment.mainactivity.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The host's part for the app's tests: the backend stand-in on 127.0.0.1, the app's server-list
 * setting pointed at it before the first request, and waiting on the main looper for replies.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	/**
	 * Created fresh in startServer for each test. Tests read and seed server.store only inside
	 * synchronized(server.store).
	 */
	protected StandInServer server;
	/**
	 * Filled by the lifecycle callback registered in startServer, so that stopServer can take down
	 * every window the test opened.
	 */
	private final List<Activity> shown = new ArrayList<Activity>();

	@Before
	public void startServer() throws Exception {
		// a new process for each test, as the host gives: the app's database singletons and flags start over
		for (Class<?> c : new Class<?>[] { SQLiteHelperOrm.class, DBManager.class, EventDBManager.class, MessageDBManager.class }) {
			// Static final fields are left alone. Every other static field is set to null, so any
			// instance cached there by an earlier test is gone.
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// A static flag outlives the activity that set it, so it is reset by hand.
		MainActivity.isToChatFragment = false;
		// This is registered before any activity is built, so that every activity of the test
		// lands in shown.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				shown.add(a);
			}
			public void onActivityStarted(Activity a) {
			}
			public void onActivityResumed(Activity a) {
			}
			public void onActivityPaused(Activity a) {
			}
			public void onActivityStopped(Activity a) {
			}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
			public void onActivityDestroyed(Activity a) {
			}
		});
		// The server starts first because pointAt needs its baseUrl. Both steps run before any
		// activity exists, so no request can go elsewhere.
		server = new StandInServer().start();
		AppServerSetting.pointAt(RuntimeEnvironment.getApplication(), server.baseUrl());
		// a person's taps are touches: the window is in touch mode, as on a phone
		((Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
	}

	/** The launcher on its login screen, as the program starts with no saved session. */
	public static AppStartActivity launch() {
		// setup() takes the activity through create, start and resume. The login fragment may
		// still be pending on the paused looper, so the wait idles it until the fragment sits in
		// frame_contain.
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		waitUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_contain) instanceof LoginFragment);
		return start;
	}

	/**
	 * The program's start for a user the stand-in knows: launcher, log in with e-mail and password,
	 * then the main screen on its home tab.
	 */
	public MainActivity logInToMain(String email, String nickname) {
		// The password seeded here is the one typed into the login form below.
		synchronized (server.store) {
			server.store.addUser(email, "", "", nickname, "secret66");
		}
		AppStartActivity start = launch();
		type(start, R.id.email, email);
		type(start, R.id.password, "secret66");
		tap(start, R.id.login);
		// The login reply arrives asynchronously, so next polls until the launcher has started
		// MainActivity.
		MainActivity main = next(start, MainActivity.class);
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
		return main;
	}

	/** The activity that the given one starts next, created and shown as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// peek leaves the intent in place while polling. getNextStartedActivity then consumes it,
		// so a later call on the same activity sees the intent started after it.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The activity is built from the recorded intent, so its extras reach it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Back to the activity from a screen it opened: it pauses and resumes, as Android does. */
	public static void comeBack(Activity activity) {
		// Only onPause then onResume are called, with no stop, so just the activity's pause and
		// resume code runs.
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
	}

	/** The rows of the list's adapter, its headers and footers left out. */
	public static int rowCount(android.widget.ListView list) {
		// This only works when the ListView wrapped its adapter because of headers or footers. A
		// plain adapter makes the cast throw ClassCastException.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A link opened as Android opens it: the manifest's VIEW filters pick the activity. */
	public static <T extends Activity> ActivityController<T> openLink(Class<T> cls, String uri) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
		// MATCH_DEFAULT_ONLY matches only filters that also carry the DEFAULT category. When
		// nothing resolves, the assertion compares against null and fails with the expected class
		// name.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
		Assert.assertEquals(cls.getName(), info == null ? null : info.activityInfo.name);
		// The resolved package and the class are set on the intent, so the built activity receives
		// the link's data.
		return Robolectric.buildActivity(cls, link.setClassName(info.activityInfo.packageName, cls.getName())).setup();
	}

	/** A tap, past the app's 500 ms double-click guard. */
	public static void tap(Activity activity, int id) {
		// Both clocks move 510 ms, 10 ms past the guard, before the click.
		pause(510);
		activity.findViewById(id).performClick();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@After
	public void stopServer() {
		// peekDecorView returns null for an activity that never made a window, and such activities
		// are skipped.
		server.stop();
		// the process ends with the test: its windows go, so none is laid out in the next one
		for (Activity activity : shown) {
			View decor = activity.getWindow().peekDecorView();
			if (decor != null && decor.isAttachedToWindow()) {
				activity.getWindowManager().removeViewImmediate(decor);
			}
		}
	}

	/** Runs the main looper (replies arrive from volley's threads) until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		// The 15 s deadline is in real time. A condition that already holds returns after one idle
		// with no sleep. Otherwise each round adds 20 ms, giving about 750 rounds before the
		// AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			pause(20);
		}
	}

	/** Lets real and looper time pass together: the app's clocks read both. */
	public static void pause(long ms) {
		try {
			// The thread sleeps first, so replies from other threads can be posted in the
			// meantime.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// idleFor then moves the paused looper's clock by the same amount and runs every task that
		// falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** The texts of the visible TextViews (EditTexts and buttons included) under the view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, since the recursion stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews with empty text add nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor must already be laid out: a width or height of zero makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
