package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.chat.ChatActivityTest;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.MessageFragment;
import com.garneren.ui.fragment.mainactivity.PersonFragment;
import com.garneren.ui.fragment.mainactivity.SearchFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	/**
	 * Null means the tab's fragment has never been added, which the lazy-add checks rely on.
	 */
	static <T> T tab(MainActivity main, Class<T> cls) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		return null;
	}

	static void drag(MainActivity main, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// All three events share one downTime and follow it at 0, 50 and 60 ms. From 900 to 700 is
		// an upward drag, and 700 to 900 a downward one.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, from, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, to, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, to, 0));
	}

	@Test
	public void tabsAreAddedOnFirstVisitAndATapOnTheCurrentTabRefreshesIt() {
		MainActivity main = logInToMain("ann@example.com", "Ann");
		// Right after login only Home has been added.
		assertEquals(null, tab(main, SearchFragment.class));
		assertEquals(null, tab(main, PersonFragment.class));
		tap(main, R.id.person);
		waitUntil(() -> tab(main, PersonFragment.class) != null && tab(main, PersonFragment.class).isVisible());
		assertEquals(null, tab(main, SearchFragment.class));
		tap(main, R.id.home);
		waitUntil(() -> !tab(main, PersonFragment.class).isVisible());
		// The loading view is gone or absent, so the homepage count below is taken after Home's
		// first load.
		waitUntil(() -> main.findViewById(R.id.loading) == null || main.findViewById(R.id.loading).getVisibility() == View.GONE);
		int homepages = Collections.frequency(server.calls, "dmain/homepage");
		// Tapping the already selected Home tab must request dmain/homepage again.
		tap(main, R.id.home);
		waitUntil(() -> Collections.frequency(server.calls, "dmain/homepage") > homepages);
	}

	@Test
	public void theBottomBarHidesAsTheHomeFeedScrollsUpAndTabsWaitForIt() {
		MainActivity main = logInToMain("ann@example.com", "Ann");
		drag(main, 900, 700);
		assertFalse(main.bottomIsShow);
		tap(main, R.id.search);
		// Idling the main looper runs whatever the tap posted. The search tab must still not be
		// added while the bar is hidden.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, tab(main, SearchFragment.class));
		drag(main, 700, 900);
		assertTrue(main.bottomIsShow);
		tap(main, R.id.person);
		waitUntil(() -> tab(main, PersonFragment.class) != null && tab(main, PersonFragment.class).isVisible());
		// on another tab the feed's scroll leaves the bar alone
		drag(main, 900, 700);
		// bottomIsShow stays true, because only Home's feed hides the bar.
		assertTrue(main.bottomIsShow);
	}

	/** A push or link to a tab not yet visited while the feed has hidden the bar: the bar and that tab show. */
	@Test
	public void aLinkToAnUnvisitedTabWhileTheBarIsHiddenShowsIt() {
		MainActivity main = logInToMain("ann@example.com", "Ann");
		drag(main, 900, 700);
		assertFalse(main.bottomIsShow);
		// Called directly with the tab name, as a link or push would, while the bar is hidden.
		main.ToCurrentFragment("search");
		waitUntil(() -> tab(main, SearchFragment.class) != null && tab(main, SearchFragment.class).isVisible());
		assertTrue(main.bottomIsShow);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = logInToMain("ann@example.com", "Ann");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.click_to_exist), ShadowToast.getTextOfLatestToast());
		// 2.1 s is past the two-second window, so the next back only shows the toast again.
		pause(2100);
		// Clears recorded toasts, so the assertion below can only see the toast from the next
		// back.
		ShadowToast.reset();
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.click_to_exist), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		// The third back comes within the window and finishes the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void theFirstRunGuideShowsOnce() {
		MainActivity main = logInToMain("ann@example.com", "Ann");
		ViewGroup root = (ViewGroup) main.findViewById(R.id.root_view);
		// The guide is the last child of root_view, and the resource its background was created
		// from shows which page is up.
		int views = root.getChildCount();
		View first = root.getChildAt(views - 1);
		assertEquals(R.drawable.guide_pic_1, shadowOf(first.getBackground()).getCreatedFromResId());
		first.performClick();
		View second = root.getChildAt(views - 1);
		assertEquals(R.drawable.guide_pic_2, shadowOf(second.getBackground()).getCreatedFromResId());
		second.performClick();
		// After the second page the guide view is removed, so the child count drops by one.
		assertEquals(views - 1, root.getChildCount());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new MainActivity adds no guide view, so the guide shows once.
		assertEquals(views - 1, ((ViewGroup) again.findViewById(R.id.root_view)).getChildCount());
	}

	@Test
	public void theBadgeCountsNoticesAndUnreadChatsAndShowsADotOver99() {
		Store.User bob;
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
		}
		MainActivity main = logInToMain("ann@example.com", "Ann");
		assertEquals(View.GONE, main.findViewById(R.id.tv).getVisibility());
		String ann = BaseApplication.getInstance().getUid();
		synchronized (server.store) {
			server.store.notify(ann, "1", bob.uid, null, "");
			server.store.notify(ann, "3", bob.uid, null, "好");
		}
		// The store now holds two notices and one chat message from Bob.
		ChatActivityTest.receive(bob, "在吗");
		waitUntil(() -> main.findViewById(R.id.tv).getVisibility() == View.VISIBLE);
		// The running screen shows 1, from the chat message. A new MainActivity below starts at 3,
		// the two notices plus that chat, and the next message brings it to 4.
		assertEquals("1", MainActivity.tv.getText().toString());

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> "3".equals(MainActivity.tv.getText().toString()));
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv).getVisibility());
		// one more chat message adds to the notices
		ChatActivityTest.receive(bob, "人呢");
		waitUntil(() -> "4".equals(MainActivity.tv.getText().toString()));

		// totalMsg 120 is above 99, the case the test name covers.
		Intent many = new Intent("messageBroadcast").putExtra("totalMsg", 120).putExtra("letterMsg", 1);
		RuntimeEnvironment.getApplication().sendBroadcast(many);
		waitUntil(() -> again.findViewById(R.id.iv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.tv).getVisibility());
	}

	@Test
	public void linkTypesOpenTheirTabsAndWithoutATokenTheLogin() {
		// No login has happened yet. The activity started next is read from the application's
		// shadow.
		open("default");
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(AppStartActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		logInToMain("ann@example.com", "Ann");
		MainActivity search = open("search");
		waitUntil(() -> tab(search, SearchFragment.class) != null && tab(search, SearchFragment.class).isVisible());
		assertTrue(((RadioButton) search.findViewById(R.id.search)).isChecked());
		MainActivity letters = open("message_list");
		waitUntil(() -> tab(letters, MessageFragment.class) != null && tab(letters, MessageFragment.class).isVisible());
		assertTrue(((RadioButton) letters.findViewById(R.id.message)).isChecked());
		// message_list selects page 0 of the message tab's pager; conversation_list below selects
		// page 1.
		assertEquals(0, ((android.support.v4.view.ViewPager) letters.findViewById(R.id.vp)).getCurrentItem());
		MainActivity chats = open("conversation_list");
		waitUntil(() -> chats.findViewById(R.id.vp) != null && ((android.support.v4.view.ViewPager) chats.findViewById(R.id.vp)).getCurrentItem() == 1);
		// Type "home" opens PersonFragment and checks the person button.
		MainActivity person = open("home");
		waitUntil(() -> tab(person, PersonFragment.class) != null && tab(person, PersonFragment.class).isVisible());
		assertTrue(((RadioButton) person.findViewById(R.id.person)).isChecked());
	}

	MainActivity open(String type) {
		return openLink(MainActivity.class, "garneren://main?type=" + type).get();
	}
}
