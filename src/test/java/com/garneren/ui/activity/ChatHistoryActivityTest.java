/*
 * Drives the letter-history screen against the test server. The tests put letters into the store
 * first, then `open` builds the activity from a serialized thread item, the way a host intent
 * would. The first test checks the first page and the load of older letters that a scroll to the
 * top brings. The second opens a thread the server refuses: the header still shows the nickname
 * from the intent item, but the list gets no adapter.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garneren.R;
import com.garneren.models.dprivateletter.ChatMsgBeanItem;
import com.garneren.models.dprivateletter.LetterIndexlistBeanItem;
import com.garneren.server.Store;
import com.garneren.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class ChatHistoryActivityTest extends AppTest {

	/** The letter thread as the host opens it: by intent with its extra. */
	static ChatHistoryActivity open(String lsid) {
		LetterIndexlistBeanItem item = new LetterIndexlistBeanItem();
		item.l_s_id = lsid;
		item.from_nickname = "Bob";
		item.avatar = "";
		Bundle extras = new Bundle();
		// The lsid and the nickname reach the activity only through this one Serializable extra.
		// The refusal test relies on the nickname from here reaching the header.
		extras.putSerializable("LetterIndexlistBeanItem", item);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistoryActivity.class).putExtras(extras);
		return Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
	}

	static String content(ListView list, int i) {
		return ((ChatMsgBeanItem) list.getAdapter().getItem(i)).content;
	}

	@Test
	public void lettersShowOldestFirstAndOlderPagesComeOnTop() {
		Store.User bob;
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
		}
		logInToMain("ann@example.com", "Ann");
		String lsid;
		synchronized (server.store) {
			Store.User ann = server.store.find("ann@example.com");
			for (int i = 0; i < 12; i++) {
				// Even i goes from Bob to Ann and odd i from Ann to Bob, so the two senders
				// alternate over the twelve letters 信0 to 信11, added in that order.
				server.store.addLetter(i % 2 == 0 ? bob.uid : ann.uid, i % 2 == 0 ? ann.uid : bob.uid, "信" + i);
			}
			lsid = Store.lsid(ann.uid, bob.uid);
		}
		ChatHistoryActivity history = open(lsid);
		ListView list = (ListView) history.findViewById(R.id.listview);
		// There are 11 rows for 12 letters. Row 0 is not checked, and rows 1 to 10 hold 信2 to 信11
		// oldest first, so the first page is the ten newest letters.
		waitUntil(() -> list.getAdapter() != null && list.getCount() == 11);
		assertEquals("信2", content(list, 1));
		assertEquals("信11", content(list, 10));

		// scrolled to the top: the older page goes above
		list.setSelection(0);
		pause(100);
		// The scroll listener is taken from AbsListView's private mOnScrollListener field and told
		// by hand that scrolling went idle at the top. This is the event the screen answers by
		// loading older letters.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Two more rows arrive: 信0 and 信1 land above, so 信0 is now row 1 and 信11 has moved down to
		// row 12.
		waitUntil(() -> list.getCount() == 13);
		pause(100);
		assertEquals("信0", content(list, 1));
		assertEquals("信11", content(list, 12));
	}

	@Test
	public void aThreadTheServerRefusesShowsAnEmptyScreen() {
		logInToMain("ann@example.com", "Ann");
		ChatHistoryActivity history = open("8_9");
		// Bob here comes from the intent item, not the server, so the header fills even for a
		// refused thread; the list is checked only after that.
		waitUntil(() -> texts(history.findViewById(R.id.name)).contains("Bob"));
		// For a refused thread the list is left with no adapter at all, rather than an empty one.
		assertNull(((ListView) history.findViewById(R.id.listview)).getAdapter());
	}
}
