/*
 * Robolectric tests of the notification list on the message tab. They cover the badge count set by
 * the polling service, the row text for each notice type, pulls in both directions, follow
 * requests and row deletion. start seeds two users and one of ann's states, and notify files
 * notices from bob to ann. list, rows and row reach into the first page of MessageFragment and
 * skip the list's header views. pull and pullUp dispatch real touch events, so
 * PullToRefreshListView's own gesture handling decides when to refresh.
 */
package com.garneren.ui.fragment.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garneren.R;
import com.garneren.database.MessageDBManager;
import com.garneren.server.StandInServer;
import com.garneren.server.Store;
import com.garneren.service.MessageService;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.activity.StateDetailActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StateFragmentTest extends AppTest {

	Store.User ann;
	Store.User bob;
	String eventId;

	/** The process keeps the app's database of earlier tests, as a logout would clear it. */
	@Before
	public void clearNotifications() {
		MessageDBManager.getInstance(RuntimeEnvironment.getApplication()).removeMessageDbBean();
	}

	/** Ann on the main screen, Bob and a state of Ann's in the store. */
	MainActivity start() {
		synchronized (server.store) {
			// bob is added before login. ann is looked up only after logInToMain, which is the
			// call that puts her in the store.
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
		}
		MainActivity main = logInToMain("ann@example.com", "Ann");
		synchronized (server.store) {
			ann = server.store.find("ann@example.com");
			// eventId is the state of ann's that every notice except type "1" points at.
			eventId = server.store.addEvent(ann, "海边").get("event_id").getAsString();
		}
		return main;
	}

	JsonObject notify(String type, String text) {
		synchronized (server.store) {
			// Type "1" notices carry no event id, and all others point at eventId. The store's
			// notice object is returned, so a test can later change it or check whether it is
			// still there.
			return server.store.notify(ann.uid, type, bob.uid, type.equals("1") ? null : eventId, text);
		}
	}

	static MessageFragment messages(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MessageFragment) {
				return (MessageFragment) f;
			}
		}
		// Fails the test instead of returning null, because every caller needs the message tab.
		throw new AssertionError("no message tab");
	}

	static PullToRefreshListView list(MainActivity main) {
		// The first page in fragmentList holds the notification list.
		return (PullToRefreshListView) messages(main).fragmentList.get(0).getView().findViewById(R.id.listview);
	}

	/** The rows' nicknames and action texts, top to bottom. */
	static List<String> rows(MainActivity main) {
		ListView lv = list(main).getRefreshableView();
		List<String> out = new ArrayList<String>();
		// Indices skip the header and footer views, so only notice rows are read. With one header,
		// no footer and three notices, the count is 4 and i runs from 1 to 3. Each row is built
		// afresh through the adapter, so rows off screen are read as well.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			out.add(texts(row.findViewById(R.id.tv1)).get(0) + " " + texts(row.findViewById(R.id.tv2)).get(0));
		}
		return out;
	}

	/** A finger drawn down (from the top) or up (at the end) over the list. */
	static void pull(PullToRefreshListView view, boolean down) {
		// All events share one down time t and are 50 ms apart. The finger starts at mid-height
		// and drags 300 px, downward for a pull from the top or upward for a pull at the end.
		long t = SystemClock.uptimeMillis();
		float from = view.getHeight() / 2f;
		float to = from + (down ? 300 : -300);
		// A down event, two moves (halfway, then the full distance) and an up event at the end
		// point make up the drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Scrolled to its end, the list is pulled up once and its reply given time to land. */
	public static void pullUp(PullToRefreshListView view, StandInServer server) {
		ListView lv = view.getRefreshableView();
		// Selecting the last item scrolls the list to its end, where an upward pull loads older
		// rows. The pause lets the scroll settle before the drag.
		lv.setSelection(lv.getCount() - 1);
		pause(150);
		// The call count taken before the pull lets the wait notice the new request. The wait also
		// needs the header hidden again, and the later pause lets the reply's rows be added.
		int calls = server.calls.size();
		pull(view, false);
		waitUntil(() -> server.calls.size() > calls && !view.isHeaderShown());
		pause(300);
	}

	@Test
	public void othersLikeCommentAndFollowShowInTheNotificationTab() {
		MainActivity main = start();
		notify("5", "");
		notify("3", "真美");
		notify("1", "");
		// the poll the main screen starts, a minute later
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!service.getComponent().getClassName().equals(MessageService.class.getName())) {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
		// Moving the main looper 61 seconds ahead runs the poll, which fetches the three notices
		// and shows their count on the badge.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		View badge = main.findViewById(R.id.tv);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", texts(badge).get(0));

		tap(main, R.id.message);
		waitUntil(() -> list(main).getRefreshableView().getAdapter() != null && rows(main).size() == 3);
		// Rows come newest first (follow, comment, like), the reverse of the filing order. Opening
		// the tab also hides the badge.
		assertEquals(List.of("Bob 关注了你", "Bob 评论了你的图片", "Bob 赞了你的图片"), rows(main).subList(0, 3));
		assertEquals(View.GONE, badge.getVisibility());

		// the comment opens the state at the comment
		ListView lv = list(main).getRefreshableView();
		// The row at index 1 past the headers is the comment, and its item view opens
		// StateDetailActivity with type 3 and the sender's nickname.
		lv.getChildAt(lv.getHeaderViewsCount() + 1).findViewById(R.id.item).performClick();
		StateDetailActivity detail = next(main, StateDetailActivity.class);
		assertEquals(3, detail.getIntent().getExtras().getInt("type"));
		assertEquals("Bob", detail.getIntent().getExtras().getString("related_nickname"));
	}

	@Test
	public void pullsFetchNewerAndOlderRowsOnce() {
		MainActivity main = start();
		// There are twelve notices, and the first load shows ten. The first pull up brings the
		// last two, and the second must add nothing, so the count stays at 12.
		for (int i = 0; i < 12; i++) {
			notify("3", "评论" + i);
		}
		tap(main, R.id.message);
		waitUntil(() -> list(main).getRefreshableView().getAdapter() != null && rows(main).size() == 10);

		for (int k = 0; k < 2; k++) {
			pullUp(list(main), server);
		}
		assertEquals(12, rows(main).size());

		// After a new like and a pull down from the top, the like is first, and the list is reset
		// to ten rows instead of growing to thirteen.
		notify("5", "");
		list(main).getRefreshableView().setSelection(0);
		pause(150);
		pull(list(main), true);
		waitUntil(() -> rows(main).get(0).equals("Bob 赞了你的图片"));
		assertEquals(10, rows(main).size());
	}

	static View row(MainActivity main, int i) {
		ListView lv = list(main).getRefreshableView();
		return lv.getChildAt(lv.getHeaderViewsCount() + i);
	}

	@Test
	public void followRequestsAreAgreedIgnoredAndRowsDeleted() {
		MainActivity main = start();
		// Both follow requests get follow_ext "1", which gives their rows the friend request text.
		// With newest first, row 0 is the like, row 1 the second request and row 2 the first.
		JsonObject first = notify("1", "");
		JsonObject second = notify("1", "");
		JsonObject like = notify("5", "");
		synchronized (server.store) {
			first.addProperty("follow_ext", "1");
			second.addProperty("follow_ext", "1");
		}
		tap(main, R.id.message);
		waitUntil(() -> list(main).getRefreshableView().getAdapter() != null && rows(main).size() == 3);
		assertEquals("Bob 想加你为好友", rows(main).get(1));

		row(main, 1).findViewById(R.id.agree).performClick();
		// Each button's reply changes the text of that row's agree_tv in place.
		waitUntil(() -> texts(row(main, 1).findViewById(R.id.agree_tv)).get(0).equals("已同意"));
		row(main, 2).findViewById(R.id.ignore).performClick();
		waitUntil(() -> texts(row(main, 2).findViewById(R.id.agree_tv)).get(0).equals("已忽略"));
		synchronized (server.store) {
			assertTrue(server.store.follows(bob.uid, ann.uid));
			assertEquals("3", first.get("deal_status").getAsString());
			// the server has already dropped the first request
			server.store.notices.remove(first);
		}

		// Deleting the like row goes through and leaves two rows. Deleting a request row that the
		// server no longer holds leaves both requests shown and makes the third dealapplyfollow
		// call.
		row(main, 0).findViewById(R.id.delete).performClick();
		waitUntil(() -> rows(main).size() == 2);
		row(main, 1).findViewById(R.id.delete).performClick();
		waitUntil(() -> server.calls.stream().filter(c -> c.equals("dfan/dealapplyfollow")).count() == 3);
		// The pause gives any late reply time to change the list before the final check.
		pause(600);
		assertEquals(List.of("Bob 想加你为好友", "Bob 想加你为好友"), rows(main));
		synchronized (server.store) {
			assertFalse(server.store.notices.contains(like));
		}
	}

	@Test
	public void noNotificationsShowTheEmptyView() {
		MainActivity main = logInToMain("ann@example.com", "Ann");
		tap(main, R.id.message);
		// With no notices, the list is hidden and the page shows its empty text instead.
		waitUntil(() -> list(main).getVisibility() == View.GONE);
		assertTrue(texts(messages(main).fragmentList.get(0).getView()).contains("暂无消息"));
	}

	/** Two rows deleted one after the other, the second before the first reply: those two go, here and on the server, the third stays. */
	@Test
	public void twoRowsDeletedQuicklyLeaveTheThird() {
		MainActivity main = start();
		JsonObject like = notify("5", "");
		JsonObject comment = notify("3", "真美");
		JsonObject follow = notify("1", "");
		tap(main, R.id.message);
		waitUntil(() -> list(main).getRefreshableView().getAdapter() != null && rows(main).size() == 3);
		assertEquals(List.of("Bob 关注了你", "Bob 评论了你的图片", "Bob 赞了你的图片"), rows(main));
		pause(510);
		// The second delete is clicked before the first reply lands, while row 1 is still the
		// comment. The like therefore survives here and in the store.
		row(main, 0).findViewById(R.id.delete).performClick();
		row(main, 1).findViewById(R.id.delete).performClick();
		// Exactly two dmessage/del calls must be made before the list shrinks to the one remaining
		// row.
		waitUntil(() -> server.calls.stream().filter(c -> c.equals("dmessage/del")).count() == 2);
		waitUntil(() -> rows(main).size() == 1);
		pause(600);
		assertEquals(List.of("Bob 赞了你的图片"), rows(main));
		synchronized (server.store) {
			assertTrue(server.store.notices.contains(like));
			assertFalse(server.store.notices.contains(comment));
			assertFalse(server.store.notices.contains(follow));
		}
	}
}
