/*
 * Drives AttentionActivity over follow relations seeded straight into the server's store. It
 * checks that an unfollow waits for the confirm dialog, that a follow on someone else's fans list
 * shows a mutual follow, that a failed unfollow restores both the row and the local table, and
 * that an empty list shows its empty view. The helpers open the list from an intent, find a row by
 * nickname, and read or seed relations under the store lock.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garneren.R;
import com.garneren.database.DBManager;
import com.garneren.server.Store;
import com.garneren.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AttentionActivityTest extends AppTest {

	/** A user's follows (which 1) or fans (2), as a counter or a tile opens them. */
	static AttentionActivity open(String uid, int which) {
		// The activity reads the user and the list kind from the extras "uid" and "which".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class)
				.putExtra("uid", uid).putExtra("which", which);
		return Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
	}

	/** The shown row of the list that holds the nickname. */
	static View row(AttentionActivity list, String nickname) {
		// First waits until the nickname appears anywhere in the list. Only laid-out rows are
		// children of the refreshable view, so a row that is not on screen yields null.
		waitUntil(() -> texts(list.findViewById(R.id.listview)).contains(nickname));
		ViewGroup rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(nickname)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	Store.User user(String email, String nickname) {
		synchronized (server.store) {
			return server.store.addUser(email, "", "", nickname, "secret66");
		}
	}

	void follow(Store.User a, Store.User b) {
		synchronized (server.store) {
			// Adding b's uid to a's followed collection makes a follow b.
			server.store.followed(a.uid).add(b.uid);
		}
	}

	boolean follows(Store.User a, Store.User b) {
		synchronized (server.store) {
			return server.store.follows(a.uid, b.uid);
		}
	}

	@Test
	public void ownFollowsUnfollowOnlyAfterTheConfirm() {
		Store.User zhao = user("zhao@example.com", "小赵");
		logInToMain("wang@example.com", "小王");
		// 小王 exists in the store only after logInToMain has added him.
		Store.User wang = server.store.byNickname("小王");
		follow(wang, zhao);
		AttentionActivity list = open(wang.uid, 1);
		View row = row(list, "小赵");
		pause(510);
		row.findViewById(R.id.attention).performClick();
		// The negative button dismisses the dialog, and the follow stays on the server.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(follows(wang, zhao));
		pause(510);
		row.findViewById(R.id.attention).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only after the positive button does the relation go; the row then offers add again.
		waitUntil(() -> !follows(wang, zhao));
		assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
	}

	@Test
	public void onAnotherUsersFansListAFollowMakesFriendsAndUnfollowIsNotOffered() {
		Store.User zhao = user("zhao@example.com", "小赵");
		Store.User li = user("li@example.com", "小李");
		logInToMain("wang@example.com", "小王");
		Store.User wang = server.store.byNickname("小王");
		// 小李 follows both 小赵 and 小王, and 小王 and 小赵 follow each other. On 小赵's fans list, 小李's row
		// therefore offers add to 小王.
		follow(li, zhao);
		follow(li, wang);
		follow(wang, zhao);
		follow(zhao, wang);
		AttentionActivity fans = open(zhao.uid, 2);
		View liRow = row(fans, "小李");
		assertEquals(View.VISIBLE, liRow.findViewById(R.id.add).getVisibility());
		pause(510);
		liRow.findViewById(R.id.add).performClick();
		waitUntil(() -> follows(wang, li));
		// 小李 already follows 小王, so 小王's follow turns the row into a mutual one.
		assertEquals(View.VISIBLE, liRow.findViewById(R.id.atttention_eachother).getVisibility());

		View ownRow = row(fans, "小王");
		// 小王's own row offers neither follow nor unfollow.
		assertEquals(View.GONE, ownRow.findViewById(R.id.add).getVisibility());
		assertEquals(View.GONE, ownRow.findViewById(R.id.attention).getVisibility());
		AttentionActivity follows = open(li.uid, 1);
		View zhaoRow = row(follows, "小赵");
		// Earlier dialogs are cleared, so a null result proves that the mutual-follow button on
		// another user's list opened none.
		ShadowAlertDialog.reset();
		pause(510);
		zhaoRow.findViewById(R.id.atttention_eachother).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aFailedUnfollowPutsTheRowAndTheLocalTableBack() {
		Store.User zhao = user("zhao@example.com", "小赵");
		logInToMain("wang@example.com", "小王");
		Store.User wang = server.store.byNickname("小王");
		follow(wang, zhao);
		AttentionActivity list = open(wang.uid, 1);
		View row = row(list, "小赵");
		// Waits for 小赵's row in the local table so it can be checked after the rollback.
		waitUntil(() -> DBManager.getInstance(list).existsFollowListDbBean("uid", zhao.uid));
		synchronized (server.store) {
			// With 小赵 gone from the store, the unfollow confirmed next is expected to fail.
			server.store.users.remove(zhao.uid);
		}
		pause(510);
		row.findViewById(R.id.attention).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> row.findViewById(R.id.attention).getVisibility() == View.VISIBLE);
		// The local row's has_follow is back to "1" after the failure.
		assertEquals("1", DBManager.getInstance(list).queryFollowListDbBean("uid", zhao.uid).getHas_follow());
	}

	@Test
	public void anEmptyListShowsItsEmptyView() {
		logInToMain("wang@example.com", "小王");
		AttentionActivity fans = open(server.store.byNickname("小王").uid, 2);
		// With no fans, the list itself becomes GONE, while the root still shows some text.
		waitUntil(() -> fans.findViewById(R.id.listview).getVisibility() == View.GONE);
		assertFalse(texts(fans.findViewById(R.id.root_view)).isEmpty());
	}
}
