/*
 * Checks the comment-or-forward composer against the test server. `compose` starts it with flag 1
 * or 2 and fixed extras naming event "1". Each test has `HomeFragmentTest.author` create another
 * user's state, logs in, taps the composer's buttons and reads back what the store recorded.
 * Together the tests show which mode demands text and what the is_select checkbox adds to each.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.HomeFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DiscussOrTranslateActivityTest extends AppTest {

	/** The composer as a host starts it: by intent with its extras. */
	DiscussOrTranslateActivity compose(int flag) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.garneren", DiscussOrTranslateActivity.class.getName())
				.putExtra("flag", flag).putExtra("event_id", "1").putExtra("reply_comment_id", "0").putExtra("from_where", 1);
		return Robolectric.buildActivity(DiscussOrTranslateActivity.class, intent).setup().get();
	}

	@Test
	public void aCommentNeedsTextAndCanAlsoForward() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		logInToMain("a@example.com", "小安");
		DiscussOrTranslateActivity composer = compose(1);
		tap(composer, R.id.send);
		// With flag 1 an empty send is refused with a toast and the screen stays open.
		assertEquals(composer.getString(R.string.enter_content), ShadowToast.getTextOfLatestToast());
		type(composer, R.id.edittext, "转走了");
		tap(composer, R.id.is_select);
		tap(composer, R.id.send);
		waitUntil(composer::isFinishing);
		// events.get(0) is the authored state and events.get(1) is the forward the ticked box
		// added. The forward's create_event_id points back to event "1".
		assertEquals("转走了", server.store.comments.get(0).get("content").getAsString());
		assertEquals("1", server.store.events.get(1).get("create_event_id").getAsString());
		// isNeedFresh is read through the class, so no detail screen has to be open for this
		// check.
		assertTrue(StateDetailActivity.isNeedFresh);
	}

	@Test
	public void aForwardMayBeBlankUnlessItAlsoComments() {
		HomeFragmentTest.author(server.store, "b@example.com", "小白", "今天天气很好");
		logInToMain("a@example.com", "小安");
		DiscussOrTranslateActivity composer = compose(2);
		tap(composer, R.id.is_select);
		tap(composer, R.id.send);
		// In forward mode a ticked box adds a comment, and a comment needs text, so the blank send
		// is refused.
		assertEquals(composer.getString(R.string.enter_content), ShadowToast.getTextOfLatestToast());
		tap(composer, R.id.is_select);
		tap(composer, R.id.send);
		waitUntil(composer::isFinishing);
		assertEquals(composer.getString(R.string.forward_sucess), ShadowToast.getTextOfLatestToast());
		// With the box unticked, the blank forward goes through: the new event's content is empty
		// and no comment row is stored.
		assertEquals("", server.store.events.get(1).get("content").getAsString());
		assertTrue(server.store.comments.isEmpty());
	}
}
