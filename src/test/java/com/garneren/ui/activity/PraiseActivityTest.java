/*
 * Tests for the list screen a profile opens for a user's own states (the food entry) or the states
 * they liked (the praise entry). The list is filled from the server (dspace/getpiclist or
 * dspace/getlikelist), newest first, and its rows open the state's detail. The liked list's empty
 * view has a line that only the page's owner sees.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;

import org.junit.Test;

public class PraiseActivityTest extends AppTest {

	@Test
	public void aUsersStatesListOpensFromTheProfileAndOpensAState() {
		Store.User b;
		synchronized (server.store) {
			b = server.store.addUser("b@example.com", "", "", "小白", "secret66");
			// Two states added in order get event ids "1" and "2", as the detail's event_id check
			// at the end relies on.
			server.store.addEvent(b, "第一张");
			server.store.addEvent(b, "第二张");
		}
		logInToMain("a@example.com", "小安");
		PersonalHomePageActivity page = PersonalHomePageActivityTest.open(b.uid);
		tap(page, R.id.food);
		PraiseActivity states = next(page, PraiseActivity.class);
		ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) states.findViewById(R.id.listview)).getRefreshableView();
		waitUntil(() -> texts(rows).contains("第二张"));
		// Newest first: index 0 is 第二张, so index 1 is the older 第一张.
		assertEquals("第一张", states.eventList.data.get(1).content);
		assertEquals(states.getString(R.string.food), PersonalHomePageActivityTest.text(states, R.id.title));
		assertTrue(server.calls.contains("dspace/getpiclist"));
		pause(510);
		// Child 1 is taken to be the first post row, 第二张, so the detail should receive event_id
		// "2".
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		StateDetailActivity detail = next(states, StateDetailActivity.class);
		assertEquals("2", detail.getIntent().getStringExtra("event_id"));
	}

	@Test
	public void anEmptyLikedListShowsItsEmptyViewWithTheOwnLineOnlyForTheOwner() {
		Store.User b;
		synchronized (server.store) {
			b = server.store.addUser("b@example.com", "", "", "小白", "secret66");
		}
		logInToMain("a@example.com", "小安");
		PersonalHomePageActivity page = PersonalHomePageActivityTest.open(b.uid);
		tap(page, R.id.praise);
		PraiseActivity liked = next(page, PraiseActivity.class);
		// The wait needs both the request and the empty view. Waiting for the call alone could
		// check tv2 before it is inflated.
		waitUntil(() -> server.calls.contains("dspace/getlikelist") && liked.findViewById(R.id.tv2) != null);
		assertEquals(View.GONE, liked.findViewById(R.id.tv2).getVisibility());
		// With nothing liked, the list is hidden and the empty view shows, without the tv2 line on
		// someone else's profile.
		assertEquals(View.GONE, liked.findViewById(R.id.listview).getVisibility());

		// "2" is 小安's own uid, 小安 being the second user created in this test, so this is the
		// owner's page and tv2 becomes visible.
		PersonalHomePageActivity own = PersonalHomePageActivityTest.open("2");
		tap(own, R.id.praise);
		PraiseActivity mine = next(own, PraiseActivity.class);
		waitUntil(() -> mine.findViewById(R.id.tv2) != null);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv2).getVisibility());
	}
}
