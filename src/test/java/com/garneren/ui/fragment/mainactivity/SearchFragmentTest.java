/*
 * Robolectric tests of the search tab: recommended users, popular labels shown in batches, the
 * error view with retry, label suggestions in the search box, and opening search results. Tests
 * seed the server's store through the user and publish helpers and open the tab with
 * openSearchTab. They then drive the fragment's own fields (change, fresh, errorLayout, loading,
 * adapter) and check texts or the next started activity. revive lets a test stop the server and
 * bring it back with the same data, so a failed request can be followed by a working one.
 * openSearchTab, publish and revive are public static so other test classes can use them.
 */
package com.garneren.ui.fragment.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.garneren.R;
import com.garneren.server.StandInServer;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.activity.PersonalHomePageActivity;
import com.garneren.ui.activity.SearchResultActivity;
import com.garneren.ui.activity.StateDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchFragmentTest extends AppTest {

	@Test
	public void theSearchTabShowsRecommendedUsersAndPopularLabels() {
		// Bob's single state carries the label 咖啡, and both must show up. The logged-in Ann must
		// not appear among the recommendations.
		publish(server, user("bob@x.com", "Bob"), "今天的拿铁", "咖啡", "北京", 116.40, 39.90);
		MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment search = openSearchTab(main);
		waitUntil(() -> texts(search.getView()).contains("Bob") && texts(search.getView()).contains("咖啡"));
		assertFalse(texts(search.getView()).contains("Ann"));
		assertTrue(server.calls.contains("dsearch/getcommendusers"));
	}

	@Test
	public void aFailedLoadShowsTheErrorViewAndRetryRebuildsTheListOnce() {
		publish(server, user("bob@x.com", "Bob"), "今天的拿铁", "咖啡", "北京", 116.40, 39.90);
		MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment search = openSearchTab(main);
		waitUntil(() -> texts(search.getView()).contains("Bob"));
		// With the server stopped, the batch request started by change fails, and the error view
		// must become visible.
		server.stop();
		search.change.performClick();
		waitUntil(() -> search.errorLayout.getVisibility() == View.VISIBLE);
		// The server comes back on the same port with the old users, sessions, follows and events,
		// so the retry through fresh can succeed.
		revive();
		search.fresh.performClick();
		waitUntil(() -> search.errorLayout.getVisibility() == View.GONE && search.loading.getVisibility() == View.GONE);
		assertTrue(texts(search.getView()).contains("Bob"));
		// Exactly one footer after the retry shows that rebuilding the list did not add a second
		// footer to the ListView.
		assertEquals(1, ((ListView) search.getView().findViewById(R.id.listview)).getFooterViewsCount());
	}

	@Test
	public void theNextBatchShowsTheLessUsedLabels() {
		Store.User bob = user("bob@x.com", "Bob");
		// Label i is published 8 - i times, so 标签1 has seven states and 标签7 has one, and the
		// labels rank strictly by use.
		for (int i = 1; i <= 7; i++) {
			for (int n = 0; n < 8 - i; n++) {
				publish(server, bob, "第" + i + "个", "标签" + i, "北京", 116.40, 39.90);
			}
		}
		MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment search = openSearchTab(main);
		// The first batch reaches 标签6 but leaves out 标签7, the least used label. The next batch
		// must show 标签7 and drop 标签1, the most used.
		waitUntil(() -> texts(search.getView()).contains("标签6"));
		assertFalse(texts(search.getView()).contains("标签7"));
		search.change.performClick();
		// change stays unclickable while its request is in flight and becomes clickable again once
		// the new batch is shown.
		assertFalse(search.change.isClickable());
		waitUntil(() -> texts(search.getView()).contains("标签7"));
		assertFalse(texts(search.getView()).contains("标签1"));
		assertTrue(search.change.isClickable());
	}

	@Test
	public void tappingTheTabAgainReloadsUsersAndARowOpensTheUserNowShown() {
		Store.User bob = user("bob@x.com", "Bob");
		Store.User carl = user("carl@x.com", "Carl");
		MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment search = openSearchTab(main);
		waitUntil(() -> texts(search.getView()).contains("Bob"));
		synchronized (server.store) {
			// Ann follows Bob after the first load. Tapping the tab again must reload the users,
			// drop Bob and leave Carl.
			server.store.followed(server.store.byNickname("Ann").uid).add(bob.uid);
		}
		tap(main, R.id.search);
		waitUntil(() -> !texts(search.getView()).contains("Bob") && texts(search.getView()).contains("Carl"));
		ListView list = (ListView) search.getView().findViewById(R.id.listview);
		// After the reload Carl is row 0, so clicking that row must start PersonalHomePageActivity
		// with Carl's uid.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(carl.uid, next(main, PersonalHomePageActivity.class).getIntent().getStringExtra("uid"));
		// the footer below the rows opens nothing
		list.performItemClick(null, 1, 0);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aThumbnailOpensItsStateAndAFollowedUserSlidesOut() {
		Store.User bob = user("bob@x.com", "Bob");
		JsonObject state = publish(server, bob, "今天的拿铁", "咖啡", "北京", 116.40, 39.90);
		MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment search = openSearchTab(main);
		waitUntil(() -> texts(search.getView()).contains("Bob"));
		View row = ((ListView) search.getView().findViewById(R.id.listview)).getChildAt(0);
		((ViewGroup) row.findViewById(R.id.iv_ll)).getChildAt(0).performClick();
		// The first thumbnail in iv_ll of Bob's row must open StateDetailActivity with the
		// event_id of his published state.
		assertEquals(state.get("event_id").getAsString(), next(main, StateDetailActivity.class).getIntent().getStringExtra("event_id"));
		// The add button in the same row follows Bob. The row then leaves the list, and the store
		// records the follow.
		row.findViewById(R.id.add).performClick();
		waitUntil(() -> !texts(search.getView()).contains("Bob"));
		assertTrue(server.store.follows(server.store.byNickname("Ann").uid, bob.uid));
	}

	@Test
	public void typingSuggestsLabelsAndAChosenOneFillsTheBox() {
		publish(server, user("bob@x.com", "Bob"), "今天的拿铁", "咖啡", "北京", 116.40, 39.90);
		// Two labels exist, 咖啡 and 火锅, so typing 咖 must narrow the suggestions to the one label
		// that matches.
		publish(server, server.store.byNickname("Bob"), "晚饭", "火锅", "北京", 116.40, 39.90);
		MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment search = openSearchTab(main);
		AutoCompleteTextView box = (AutoCompleteTextView) search.getView().findViewById(R.id.searchcontent);
		box.requestFocus();
		box.setText("咖");
		// Suggestions arrive asynchronously, so the test waits until the adapter holds exactly one
		// item.
		waitUntil(() -> search.adapter.getCount() == 1);
		assertEquals("咖啡", ((com.garneren.models.dmain.LabelInfoItem) search.adapter.getItem(0)).label);
		// a tap on the suggestion's row
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("咖啡", box.getText().toString());
	}

	@Test
	public void theSearchKeyOpensResultsAndBlankTextAsksForContent() {
		MainActivity main = logInToMain("ann@x.com", "Ann");
		SearchFragment search = openSearchTab(main);
		AutoCompleteTextView box = (AutoCompleteTextView) search.getView().findViewById(R.id.searchcontent);
		// Text made only of spaces counts as empty, so the search action shows the
		// enter_search_content toast.
		box.setText("   ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(main.getString(R.string.enter_search_content), ShadowToast.getTextOfLatestToast());
		// The surrounding spaces are dropped, and the key handed to SearchResultActivity must be
		// 拿铁.
		box.setText(" 拿铁 ");
		// the keyboard's own action key
		EditorInfo keyboard = new EditorInfo();
		// The action goes through an input connection, as it would from a keyboard. The action id
		// comes from the imeOptions the box wrote into the EditorInfo, masked to its action bits.
		box.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
		assertEquals("拿铁", next(main, SearchResultActivity.class).getIntent().getStringExtra("key"));
	}

	/** The search tab, opened from the bottom bar. */
	public static SearchFragment openSearchTab(MainActivity main) {
		tap(main, R.id.search);
		// Waits until the fragment is both attached and visible before handing it back.
		waitUntil(() -> searchTab(main) != null && searchTab(main).isVisible());
		return searchTab(main);
	}

	static SearchFragment searchTab(MainActivity main) {
		// Returns the first SearchFragment among the activity's support fragments, or null while
		// none is attached. openSearchTab polls this until it succeeds.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SearchFragment) {
				return (SearchFragment) f;
			}
		}
		return null;
	}

	Store.User user(String email, String nickname) {
		// Users are added under the store's lock, so the server's threads never see a half-added
		// user.
		synchronized (server.store) {
			return server.store.addUser(email, "", "", nickname, "secret66");
		}
	}

	/** The stand-in comes back on its port with the state it had (after server.stop()). */
	void revive() {
		// The field is replaced, so every later use of server in the test reaches the new
		// instance.
		server = revive(server);
	}

	public static StandInServer revive(StandInServer old) {
		try {
			// The new server binds the old port, so the app's requests still reach it. The users,
			// sessions, follows and events maps are copied, which keeps the logged-in session
			// valid. Other store fields are not carried over.
			StandInServer back = new StandInServer(old.port()).start();
			back.store.users.putAll(old.store.users);
			back.store.sessions.putAll(old.store.sessions);
			back.store.follows.putAll(old.store.follows);
			back.store.events.addAll(old.store.events);
			return back;
		} catch (java.io.IOException e) {
			// A failure to start the server fails the test as an AssertionError instead of a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	/** A state published straight into the stand-in (Store.addEvent) with a label (its text is its id), an area (its name is its id) and a place. */
	public static JsonObject publish(StandInServer server, Store.User u, String content, String label, String area, double lon, double lat) {
		synchronized (server.store) {
			// addEvent creates the state, and label_info and areaName are then stored as JSON
			// strings rather than nested objects. For example, label 咖啡 gives label_info
			// [{"label_id":"咖啡","label":"咖啡"}].
			JsonObject e = server.store.addEvent(u, content);
			JsonArray labels = new JsonArray();
			JsonObject l = new JsonObject();
			l.addProperty("label_id", label);
			l.addProperty("label", label);
			labels.add(l);
			e.addProperty("label_info", labels.toString());
			JsonObject areas = new JsonObject();
			areas.addProperty("areaname", area);
			// The area object maps both areaname and the area's own name to that name, for example
			// {"areaname":"北京","北京":"北京"}. The coordinates follow as strings.
			areas.addProperty(area, area);
			e.addProperty("areaName", areas.toString());
			e.addProperty("longitude", String.valueOf(lon));
			e.addProperty("latitude", String.valueOf(lat));
			return e;
		}
	}
}
