/*
 * Tests the blocked-users list: the store's shields map is filled for the logged-in user, the list
 * is reached from PrivateMsgActivity, and removing a row is checked both on screen and in the
 * store. The second user is blocked by the literal uid 2, the uid the store gave the second user
 * added.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShieldListActivityTest extends AppTest {

	@Test
	public void blockedUsersAreListedAndUnblocked() {
		Store.User bob;
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
			server.store.addUser("cat@example.com", "", "", "Cat", "secret66");
		}
		logInToMain("ann@example.com", "Ann");
		String ann;
		synchronized (server.store) {
			ann = server.store.find("ann@example.com").uid;
			// LinkedHashSet keeps insertion order, so the first-blocked user comes first.
			server.store.shields.put(ann, new LinkedHashSet<String>(List.of(bob.uid, "2")));
		}
		// the older chat list, reached by intent, has the way in
		PrivateMsgActivity letters = Robolectric.buildActivity(PrivateMsgActivity.class).setup().get();
		tap(letters, R.id.shield);
		ShieldListActivity shields = next(letters, ShieldListActivity.class);
		ListView rows = ((PullToRefreshListView) shields.findViewById(R.id.listview)).getRefreshableView();
		waitUntil(() -> texts(rows).containsAll(List.of("Bob", "Cat")));

		// The first data row comes after the list's header views and belongs to the first-blocked
		// user.
		rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.remove).performClick();
		waitUntil(() -> !texts(rows).contains("Bob"));
		assertTrue(texts(rows).contains("Cat"));
		synchronized (server.store) {
			assertFalse(server.store.shields.get(ann).contains(bob.uid));
			// After the removal, only the other blocked uid is left.
			assertEquals(1, server.store.shields.get(ann).size());
		}
	}
}
