package com.garneren.ui.activity;

import static org.junit.Assert.assertTrue;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.HomeFragmentTest;

import org.junit.Test;

public class EventPraiseListActivityTest extends AppTest {

	@Test
	public void theLikersOfAStateAreListedAndFollowed() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		synchronized (server.store) {
			Store.User c = server.store.addUser("c@example.com", "", "", "小程", "secret66");
			server.store.likers("1").add(c.uid);
		}
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		// the header's like count, above the comments
		pause(510);
		detail.findViewById(R.id.listview).findViewById(R.id.praise_num).performClick();
		EventPraiseListActivity likers = next(detail, EventPraiseListActivity.class);
		waitUntil(() -> texts(likers.findViewById(R.id.listview)).contains("小程"));
		likers.findViewById(R.id.listview).findViewById(R.id.add_btn).performClick();
		waitUntil(() -> server.store.follows("3", "2"));
		assertTrue(server.calls.contains("dspace/eventlikeinfo"));
	}
}
