package com.garneren.ui.fragment.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.activity.StateDetailActivity;
import com.huewu.pla.lib.MultiColumnListView;

import org.junit.Test;

public class HomeFragmentTest extends AppTest {

	/** A user the stand-in knows, with one published state. */
	public static Store.User author(Store store, String email, String nickname, String content) {
		synchronized (store) {
			Store.User u = store.addUser(email, "", "", nickname, "secret66");
			store.addEvent(u, content);
			return u;
		}
	}

	/** Taps the row of the ALL feed that shows the text and follows it to the state's detail. */
	public static StateDetailActivity openState(MainActivity main, String text) {
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.list);
		waitUntil(() -> row(list, text) >= 0);
		list.performItemClick(list.getChildAt(row(list, text)), row(list, text), 0);
		StateDetailActivity detail = next(main, StateDetailActivity.class);
		waitUntil(() -> texts(detail.findViewById(R.id.listview)).contains(text));
		return detail;
	}

	static int row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aPublishedStateShowsInTheAllFeed() {
		author(server.store, "b@example.com", "小白", "今天天气很好");
		MainActivity main = logInToMain("a@example.com", "小安");
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.list);
		waitUntil(() -> row(list, "今天天气很好") >= 0);
		assertTrue(texts(list).contains("小白"));
		assertTrue(server.calls.contains("dmain/homepage"));
	}

	@Test
	public void praiseInTheFeedTogglesOnTheServer() {
		author(server.store, "b@example.com", "小白", "今天天气很好");
		MainActivity main = logInToMain("a@example.com", "小安");
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.list);
		waitUntil(() -> row(list, "今天天气很好") >= 0);
		pause(510);
		View row = list.getChildAt(row(list, "今天天气很好"));
		row.findViewById(R.id.praise).performClick();
		waitUntil(() -> "1".equals(((TextView) row.findViewById(R.id.praise_num)).getText().toString()));
		waitUntil(() -> server.store.likers("1").contains("2"));
		pause(510);
		row.findViewById(R.id.praise).performClick();
		waitUntil(() -> server.store.likers("1").isEmpty());
		waitUntil(() -> true);
		assertEquals(main.getString(R.string.praise), ((TextView) row.findViewById(R.id.praise_num)).getText().toString());
	}
}
