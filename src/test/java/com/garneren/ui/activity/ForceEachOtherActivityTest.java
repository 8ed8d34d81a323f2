/*
 * Checks that the mutual-follow screen lists only users who follow the logged-in user back. Wang
 * follows Zhao and Li, and only Zhao follows back, so Zhao is listed and Li is not. Tapping Zhao's
 * row opens the chat.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.garneren.R;
import com.garneren.chat.ChatActivity;
import com.garneren.database.DBManager;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ForceEachOtherActivityTest extends AppTest {

	@Test
	public void mutualFollowersAreListedAndOpenTheChat() {
		Store.User zhao;
		Store.User li;
		synchronized (server.store) {
			zhao = server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
			li = server.store.addUser("li@example.com", "", "", "小李", "secret66");
		}
		// the process keeps the local follow table of earlier tests, as a logout would clear it
		DBManager.getInstance(RuntimeEnvironment.getApplication()).removeFollowListDbBean();
		logInToMain("wang@example.com", "小王");
		// The follows are made after login and in the server store only, so the list can come only
		// from the server's answer.
		synchronized (server.store) {
			String wang = server.store.byNickname("小王").uid;
			server.store.followed(wang).add(zhao.uid);
			server.store.followed(zhao.uid).add(wang);
			server.store.followed(wang).add(li.uid);
		}
		ForceEachOtherActivity friends = Robolectric.buildActivity(ForceEachOtherActivity.class).setup().get();
		waitUntil(() -> texts(friends.findViewById(R.id.listview)).contains("小赵"));
		assertFalse(texts(friends.findViewById(R.id.listview)).contains("小李"));
		ViewGroup rows = ((PullToRefreshListView) friends.findViewById(R.id.listview)).getRefreshableView();
		// Index 1, not 0: in PullToRefreshListView's refreshable view the loading header sits
		// ahead of the first friend's row.
		rows.getChildAt(1).findViewById(R.id.item).performClick();
		next(friends, ChatActivity.class);
	}
}
