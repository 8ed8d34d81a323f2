/*
 * Checks the likers screen of a state. The store gets 15 likers for event "1"; the test opens the
 * state's detail from Home, taps the like count, follows the first liker and pulls up for more
 * pages. Going to a liker's page and coming back between pulls must not make any liker appear
 * twice.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.HomeFragmentTest;
import com.garneren.ui.fragment.mainactivity.StateFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class EventPraiseListActivityTest extends AppTest {

	@Test
	public void theLikersOfAStateAreListedFollowedAndPagedOnce() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		synchronized (server.store) {
			Store.User c = server.store.addUser("c@example.com", "", "", "小程", "secret66");
			// c is added before the fourteen others, so it leads the first page, where the tap on
			// the first add_btn lands.
			server.store.likers("1").add(c.uid);
			for (int i = 0; i < 14; i++) {
				server.store.likers("1").add(server.store.addUser("l" + i + "@example.com", "", "", "赞" + i, "secret66").uid);
			}
		}
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		// the header's like count, above the comments
		pause(510);
		// praise_num is looked up inside the list view, since the header with the like count is
		// one of the list's children.
		detail.findViewById(R.id.listview).findViewById(R.id.praise_num).performClick();
		EventPraiseListActivity likers = next(detail, EventPraiseListActivity.class);
		waitUntil(() -> texts(likers.findViewById(R.id.listview)).contains("小程"));
		likers.findViewById(R.id.listview).findViewById(R.id.add_btn).performClick();
		waitUntil(() -> server.store.follows(server.store.byNickname("小安").uid, "2"));
		// Shows the likers came from the server's dspace/eventlikeinfo call.
		assertTrue(server.calls.contains("dspace/eventlikeinfo"));

		// pull up for the rest; back from a liker's page, pull up again: no liker twice
		PullToRefreshListView list = (PullToRefreshListView) likers.findViewById(R.id.listview);
		for (int k = 0; k < 2; k++) {
			StateFragmentTest.pullUp(list, server);
			comeBack(likers);
		}
		// One plus fourteen likers gives 15 rows. Two rounds of pull-up and return must leave each
		// liker exactly once.
		assertEquals(15, rowCount(list.getRefreshableView()));
	}
}
