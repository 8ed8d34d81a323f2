/*
 * Tests the search results screen against the in-process server: publish and user fill the store,
 * and search logs in, types into the search tab and waits until the first page is in mSearchBean.
 * The tests read the activity's fields (mSearchBean, event_page, isLoading, loading) as well as
 * its views, so paging, follow toggles and link handling are checked both on screen and in state.
 * Some tests stop the server or bring it back to drive the failure paths; revive returns a new
 * server, so the server field is reassigned with it.
 */
package com.garneren.ui.activity;

import static com.garneren.ui.fragment.mainactivity.SearchFragmentTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.SearchFragment;
import com.garneren.ui.fragment.mainactivity.SearchFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchResultActivityTest extends AppTest {

	@Test
	public void theSearchKeyShowsMatchingUsersAndStatesAndTheStyleButtonSwapsLists() {
		// Only the first state and its author match the key; the second state is there to show
		// that filtering works.
		publish(server, user("bob@x.com", "拿铁控"), "今天的拿铁", "咖啡", "北京", 116.40, 39.90);
		publish(server, user("carl@x.com", "Carl"), "晚饭", "火锅", "北京", 116.40, 39.90);
		SearchResultActivity results = search("拿铁");
		assertEquals("拿铁", ((android.widget.TextView) results.findViewById(R.id.title)).getText().toString());
		waitUntil(() -> texts(results.findViewById(R.id.x_list_view)).contains("今天的拿铁"));
		assertTrue(texts(results.findViewById(R.id.x_list_view)).contains("拿铁控"));
		// The whole window is searched, so the state that does not match is in neither list.
		assertFalse(texts(results.getWindow().getDecorView()).contains("晚饭"));
		tap(results, R.id.change_style);
		// The style button hides x_list_view and fills list_view with the same results; a second
		// tap brings the first list back.
		assertEquals(View.GONE, results.findViewById(R.id.x_list_view).getVisibility());
		waitUntil(() -> texts(results.findViewById(R.id.list_view)).contains("今天的拿铁"));
		tap(results, R.id.change_style);
		assertEquals(View.VISIBLE, results.findViewById(R.id.x_list_view).getVisibility());
	}

	@Test
	public void pullingUpAppendsPagesUntilAnEmptyOneAndAFailedPageCanBeRetried() {
		Store.User bob = user("bob@x.com", "Bob");
		for (int i = 1; i <= 12; i++) {
			publish(server, bob, "拿铁" + i, "咖啡", "北京", 116.40, 39.90);
		}
		SearchResultActivity results = search("拿铁");
		// 12 matching states with this page size leave 10 on the first page.
		assertEquals(10, results.mSearchBean.event.size());
		// With the server stopped, the next page fails and the network error toast shows.
		server.stop();
		// what the list calls when pulled at its end
		results.onLoadMore();
		waitUntil(() -> main().getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		server = SearchFragmentTest.revive(server);
		results.onLoadMore();
		// After the retry the list holds all 12 states, so the failed page was asked for again and
		// not skipped.
		waitUntil(() -> results.mSearchBean.event.size() == 12 && results.event_page == 3);
		// This third load finds an empty page: isLoading drops back, the count stays 12 and
		// event_page stays 3.
		results.onLoadMore();
		waitUntil(() -> !results.isLoading);
		assertEquals(12, results.mSearchBean.event.size());
		assertEquals(3, results.event_page);
	}

	@Test
	public void aStateOrAUserOpensItsPageAndFollowFlipsAtOnceAndBackOnFailure() {
		Store.User bob = user("bob@x.com", "拿铁控");
		user("carl@x.com", "拿铁迷");
		JsonObject state = publish(server, bob, "今天的拿铁", "咖啡", "北京", 116.40, 39.90);
		SearchResultActivity results = search("拿铁");
		me.maxwin.view.XListView grid = (me.maxwin.view.XListView) results.findViewById(R.id.x_list_view);
		// Position 2 is where the matching state sits in the list; clicking it opens the detail
		// with that state's event_id.
		grid.performItemClick(null, 2, 0);
		assertEquals(state.get("event_id").getAsString(), next(results, StateDetailActivity.class).getIntent().getStringExtra("event_id"));
		ViewGroup rows = (ViewGroup) grid.findViewById(R.id.user_list);
		rows.getChildAt(0).performClick();
		assertEquals(bob.uid, next(results, PersonalHomePageActivity.class).getIntent().getStringExtra("uid"));

		// has_follow flips to 1 in mSearchBean at once, before the server answers; the wait then
		// sees the follow stored.
		rows.getChildAt(0).findViewById(R.id.add_btn).performClick();
		assertEquals(1, results.mSearchBean.user.get(0).has_follow);
		waitUntil(() -> server.store.follows(server.store.byNickname("Ann").uid, bob.uid));
		// Removing the second matched user from the store makes the server fail that user's follow
		// request.
		synchronized (server.store) {
			server.store.users.remove(server.store.byNickname("拿铁迷").uid);
		}
		rows.getChildAt(1).findViewById(R.id.add_btn).performClick();
		assertEquals(1, results.mSearchBean.user.get(1).has_follow);
		// When the request fails, the flag goes back to 0 and the network error toast is shown.
		waitUntil(() -> results.mSearchBean.user.get(1).has_follow == 0);
		assertEquals(main().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLabelSearchesByItsIdAndACampaignLabelOpensTheCampaign() {
		Store.User bob = user("bob@x.com", "Bob");
		publish(server, bob, "今天的拿铁", "咖啡", "北京", 116.40, 39.90);
		publish(server, bob, "咖啡馆打烊了", "日常", "北京", 116.40, 39.90);
		publish(server, bob, "跑步", "运动会", "北京", 116.40, 39.90);
		// The campaign's label_id equals the third state's label, which makes that label open a
		// campaign instead of results.
		synchronized (server.store) {
			JsonObject act = new JsonObject();
			act.addProperty("act_id", "7");
			act.addProperty("label_id", "运动会");
			act.addProperty("title", "春季运动会");
			act.addProperty("des", "一起跑");
			act.addProperty("picture", "[{\"img_id\":\"act7\",\"width\":640,\"height\":480}]");
			server.store.acts.add(act);
		}
		com.garneren.ui.activity.MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment tab = SearchFragmentTest.openSearchTab(main);
		GridView labels = (GridView) tab.getView().findViewById(R.id.tag);
		// The three states carry three different labels, so the grid shows three cells.
		waitUntil(() -> labels.getChildCount() == 3);
		labelCell(labels, "咖啡").performClick();
		SearchResultActivity results = next(main, SearchResultActivity.class);
		// The label's id is passed as labelid, and only the one state with that label comes back.
		assertEquals("咖啡", results.getIntent().getStringExtra("labelid"));
		waitUntil(() -> results.mSearchBean != null);
		assertEquals(1, results.mSearchBean.event.size());
		assertEquals("今天的拿铁", results.mSearchBean.event.get(0).content);

		// The campaign label still starts SearchResultActivity, which then starts CampaignActivity
		// and finishes itself.
		labelCell(labels, "运动会").performClick();
		SearchResultActivity campaign = next(main, SearchResultActivity.class);
		next(campaign, CampaignActivity.class);
		assertTrue(campaign.isFinishing());
	}

	@Test
	public void anAreaTagOpensThePopupAndAnAreaSearchesByItsId() {
		Store.User bob = user("bob@x.com", "Bob");
		// The key matches the area of the first state and the content of the second, whose area is
		// different.
		publish(server, bob, "拿铁在上海", "咖啡", "上海", 121.47, 31.23);
		publish(server, bob, "上海的云", "天空", "杭州", 120.15, 30.28);
		SearchResultActivity results = search("上海");
		waitUntil(() -> results.findViewById(R.id.local) != null);
		View local = results.findViewById(R.id.x_list_view).findViewById(R.id.local);
		local.performClick();
		PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup areas = (ViewGroup) popup.getContentView().findViewById(R.id.ll);
		// Only one area comes back, so the popup has one row.
		assertEquals(1, areas.getChildCount());
		areas.getChildAt(0).performClick();
		SearchResultActivity byArea = next(results, SearchResultActivity.class);
		// Choosing an area starts a new search whose areaid is the same as its key.
		assertEquals(byArea.getIntent().getStringExtra("key"), byArea.getIntent().getStringExtra("areaid"));
		waitUntil(() -> byArea.mSearchBean != null);
		assertEquals(1, byArea.mSearchBean.event.size());
		// The new search returns only the state in that area, and the popup is closed.
		assertFalse(popup.isShowing());
	}

	@Test
	public void aLinkWithoutASessionAsksNothing() {
		// With no session, the screen opened by the link must neither call the search endpoint nor
		// show its loading dialog.
		ActivityController<SearchResultActivity> opened = openLink(SearchResultActivity.class, "garneren://search?key=%E6%8B%BF%E9%93%81&label_id=0&area_id=0");
		// The short pause gives any request time to start before the checks run.
		pause(100);
		assertFalse(server.calls.contains("dsearch/searchresult"));
		assertFalse(opened.get().loading.isShowing());
	}

	@Test
	public void aNewLinkRestartsTheSearch() {
		publish(server, user("bob@x.com", "Bob"), "今天的拿铁", "咖啡", "北京", 116.40, 39.90);
		logInToMain("ann@x.com", "Ann");
		ActivityController<SearchResultActivity> opened = openLink(SearchResultActivity.class, "garneren://search?key=%E6%8B%BF%E9%93%81&label_id=0&area_id=0");
		waitUntil(() -> opened.get().mSearchBean != null);
		assertEquals(1, opened.get().mSearchBean.event.size());
		// A second link while the screen is open finishes it and starts a fresh screen with the
		// new key, instead of reusing the old one.
		opened.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("garneren://search?key=cafe&label_id=0&area_id=0")));
		assertTrue(opened.get().isFinishing());
		SearchResultActivity again = next(opened.get(), SearchResultActivity.class);
		assertEquals("cafe", again.getIntent().getStringExtra("key"));
		// leaving a screen opened by a link goes back to the main screen too
		assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(opened.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Ann logs in, types the text in the search tab and presses the keyboard's search key. */
	SearchResultActivity search(String text) {
		MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment tab = SearchFragmentTest.openSearchTab(main);
		AutoCompleteTextView box = (AutoCompleteTextView) tab.getView().findViewById(R.id.searchcontent);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultActivity results = next(main, SearchResultActivity.class);
		// Callers get the screen only after its first page has arrived.
		waitUntil(() -> results.mSearchBean != null);
		return results;
	}

	/**
	 * Returns the first grid cell whose texts include the title, and fails with the title as the
	 * message if no cell does.
	 */
	static View labelCell(GridView labels, String title) {
		for (int i = 0; i < labels.getChildCount(); i++) {
			if (texts(labels.getChildAt(i)).contains(title)) {
				return labels.getChildAt(i);
			}
		}
		throw new AssertionError(title);
	}

	/** A finger drawn up the view, from near its bottom to near its top. */
	public static void swipeUp(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// Down at 80% of the height, a move to 50% and up at 20%, each 50 ms apart and all at
		// mid-width.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() * 0.8f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, view.getHeight() * 0.5f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, view.getHeight() * 0.2f, 0));
	}

	Store.User user(String email, String nickname) {
		// Writes to the store hold its lock, like every other store write in these tests.
		synchronized (server.store) {
			return server.store.addUser(email, "", "", nickname, "secret66");
		}
	}

	static android.content.Context main() {
		// The application context, used here only to look up strings.
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** The style button before any page came, the server being down: nothing to swap, and the screen stays. */
	@Test
	public void theStyleButtonBeforeTheFirstPageChangesNothing() {
		logInToMain("ann@x.com", "Ann");
		server.stop();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", "拿铁");
		SearchResultActivity results = org.robolectric.Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// Waiting until the loading dialog closes lets the failed first request finish, so the
		// button is tapped with no page in hand.
		waitUntil(() -> !results.loading.isShowing());
		tap(results, R.id.change_style);
		assertFalse(results.isFinishing());
	}
}
