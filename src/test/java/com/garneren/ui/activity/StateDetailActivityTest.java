/*
 * Tests the state detail screen: HomeFragmentTest.author stores a state, comment adds comments to
 * it, and openState reaches the detail from a logged-in home. comments and tapComment scroll the
 * list to its end before reading it, because a ListView builds rows only for the positions it
 * shows; tapComment then clicks the row and returns the dialog that opened. The checks compare
 * screen text with the store's comments and events, and with server.calls for paging.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.google.gson.JsonObject;
import com.garneren.ui.fragment.mainactivity.HomeFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StateDetailActivityTest extends AppTest {

	/** The texts of the detail's list scrolled to its end, as a reader scrolls to the comments. */
	static List<String> comments(StateDetailActivity detail) {
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView();
		// Selecting the last position makes the list lay out its last rows, and idling the main
		// looper lets that layout and any posted work finish before the texts are read.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return texts(list);
	}

	@Test
	public void aCommentSentFromTheDetailShowsInItsList() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		tap(detail, R.id.discuss_area);
		type(detail, R.id.edittext, "真好看");
		tap(detail, R.id.send);
		waitUntil(() -> comments(detail).contains("真好看"));
		// discuss_num shows the comment count, which is 1 after one send.
		assertEquals("1", ((TextView) detail.findViewById(R.id.discuss_num)).getText().toString());
		assertEquals("真好看", server.store.comments.get(0).get("content").getAsString());
	}

	@Test
	public void commentsPageToTheirEndOnceAfterASendAndAfterComingBack() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		for (int i = 1; i <= 25; i++) {
			// The 25 stored comments plus the one sent below give the 26 rows expected later.
			comment(server.store, String.valueOf(i), "1", "小白", "第" + i + "条");
		}
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView();
		waitUntil(() -> comments(detail).contains("第1条"));
		tap(detail, R.id.discuss_area);
		type(detail, R.id.edittext, "真好看");
		tap(detail, R.id.send);
		// the first page comes again, with the new comment on top
		waitUntil(() -> rowCount(list) < 25);
		waitUntil(() -> comments(detail).contains("第1条"));
		assertEquals(26, rowCount(list));

		// back from a commenter's page, the reader scrolls on
		comeBack(detail);
		// The commentList calls are counted before the wait, so the wait needs at least one new
		// page request after coming back.
		int pages = Collections.frequency(server.calls, "dmain/commentList");
		waitUntil(() -> !comments(detail).isEmpty() && Collections.frequency(server.calls, "dmain/commentList") > pages
				&& !detail.isLoadMore);
		// Still 26 rows: the reload after coming back replaced the rows instead of adding them
		// again.
		assertEquals(26, rowCount(list));
	}

	@Test
	public void theEditorAsksForABoxAndForTextButAForwardMayBeBlank() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		tap(detail, R.id.discuss_area);
		// This tap leaves no box chosen, so send asks the user to choose one.
		tap(detail, R.id.is_select_discuss);
		tap(detail, R.id.send);
		assertEquals(detail.getString(R.string.choose), ShadowToast.getTextOfLatestToast());
		tap(detail, R.id.is_select_discuss);
		// Text of spaces only counts as no text.
		type(detail, R.id.edittext, "  ");
		tap(detail, R.id.send);
		assertEquals(detail.getString(R.string.enter_content), ShadowToast.getTextOfLatestToast());
		// With the forward box also chosen, blank text is still refused.
		tap(detail, R.id.is_select);
		tap(detail, R.id.send);
		assertEquals(detail.getString(R.string.enter_content), ShadowToast.getTextOfLatestToast());
		// Unchecking the comment box leaves only forward, which sends even with blank text: a
		// second event pointing at event 1, and no comment.
		tap(detail, R.id.is_select_discuss);
		tap(detail, R.id.send);
		waitUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.forward_num)).getText().toString()));
		assertEquals(2, server.store.events.size());
		assertEquals("1", server.store.events.get(1).get("create_event_id").getAsString());
		assertTrue(server.store.comments.isEmpty());
	}

	/** A comment of uid on the first state, as dmain/commentList gives one. */
	static void comment(Store store, String id, String uid, String nickname, String content) {
		JsonObject c = new JsonObject();
		// These keys get empty values, so each comment has the full set of fields a commentList
		// item has.
		for (String key : new String[] { "longitude", "latitude", "ip", "avatar", "reply_nickname" }) {
			c.addProperty(key, "");
		}
		c.addProperty("comment_id", id);
		c.addProperty("event_id", "1");
		c.addProperty("uid", uid);
		c.addProperty("nickname", nickname);
		c.addProperty("content", content);
		// Stored in seconds since the epoch.
		c.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
		c.addProperty("del", "0");
		c.addProperty("reply_comment_id", "0");
		c.addProperty("reply_uid", "0");
		store.comments.add(c);
		// The state's comment_count follows the store's comment total, so the count shown matches.
		store.events.get(0).addProperty("comment_count", String.valueOf(store.comments.size()));
	}

	/** Taps the comment row that shows the text; its dialog opens. */
	static AlertDialog tapComment(StateDetailActivity detail, String text) {
		waitUntil(() -> comments(detail).contains(text));
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView();
		// Clicks the item view of every row that shows the text; the dialog returned is the latest
		// one, which comes from the last match.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				list.getChildAt(i).findViewById(R.id.item).performClick();
			}
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aCommentsWriterDeletesItAndOthersCannot() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		comment(server.store, "1", "1", "小白", "谢谢大家");
		comment(server.store, "2", "2", "小安", "说错了");
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		AlertDialog dialog = tapComment(detail, "说错了");
		dialog.getWindow().findViewById(R.id.delete).performClick();
		waitUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.discuss_num)).getText().toString()));
		// showedToast searches all toasts shown, so a later toast cannot hide the success toast.
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.del_sucess)));
		assertFalse(comments(detail).contains("说错了"));
		assertEquals(1, server.store.comments.size());
		// The remaining comment was written by uid 1, not the viewer, so its dialog hides delete.
		assertEquals(View.GONE, tapComment(detail, "谢谢大家").getWindow().findViewById(R.id.delete).getVisibility());
	}

	@Test
	public void aReplyNamesTheCommentItAnswers() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		comment(server.store, "1", "1", "小白", "谢谢大家");
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		tapComment(detail, "谢谢大家").getWindow().findViewById(R.id.repeat).performClick();
		// Reply sets the editor's hint to name the writer of the comment being answered.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.edittext)).getHint().toString().contains("小白"));
		tap(detail, R.id.send);
		assertEquals(detail.getString(R.string.enter_content), ShadowToast.getTextOfLatestToast());
		type(detail, R.id.edittext, "不客气");
		tap(detail, R.id.send);
		// The reply row shows the recomment prefix, the writer's nickname, a colon and the text.
		waitUntil(() -> comments(detail).contains(detail.getString(R.string.recomment) + "小白: 不客气"));
		// The reply is stored with reply_comment_id 1, the comment it answers.
		assertEquals("1", server.store.comments.get(1).get("reply_comment_id").getAsString());
	}

	@Test
	public void aLinkOpensTheState() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		logInToMain("a@example.com", "小安");
		// The link opens the detail for event 1 directly, without going through the feed.
		StateDetailActivity detail = openLink(StateDetailActivity.class, "garneren://state?event_id=1").get();
		waitUntil(() -> texts(detail.findViewById(R.id.listview)).contains("今天天气很好"));
	}

	@Test
	public void closingTheMoreMenuLeavesTheDetailShown() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		StateDetailActivity detail = HomeFragmentTest.openState(logInToMain("a@example.com", "小安"), "今天天气很好");
		tap(detail, R.id.more);
		// The more menu shows the bg overlay; the cancel button hides it and leaves the list
		// shown.
		assertTrue(detail.findViewById(R.id.bg).isShown());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancle).performClick();
		assertTrue(detail.findViewById(R.id.listview).isShown());
		assertFalse(detail.findViewById(R.id.bg).isShown());
	}
}
