/*
 * Robolectric tests of the person tab on the main screen. Each test seeds server.store under its
 * lock, logs in through AppTest and taps the person tab. It then waits for the tile rows that the
 * app builds into basic_layout from the store's layout. The tile helper finds a tile by its
 * visible texts, so a test can click it by title and check with next(...) which activity the click
 * started. All layout changes are made before the tab is tapped, because the tab's request for
 * dmain/personalcenterlayout happens on that tap.
 */
package com.garneren.ui.fragment.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.AttentionActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.activity.WebViewActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class PersonFragmentTest extends AppTest {

	/** The tile of the row layout whose texts hold the title. */
	static View tile(ViewGroup rows, String title) {
		// Rows are the direct children of rows and tiles are the direct children of each row. The
		// first tile whose texts contain the title is returned. When no tile matches, null comes
		// back, and a caller's performClick on it throws NullPointerException.
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (texts(row.getChildAt(c)).contains(title)) {
					return row.getChildAt(c);
				}
			}
		}
		return null;
	}

	public static MainActivity personTab(AppTest test, String email, String nickname) {
		// Logs in, switches to the person tab and blocks until basic_layout exists and holds at
		// least one row, so callers can read the rows at once.
		MainActivity main = test.logInToMain(email, nickname);
		tap(main, R.id.person);
		waitUntil(() -> main.findViewById(R.id.basic_layout) != null
				&& ((LinearLayout) main.findViewById(R.id.basic_layout)).getChildCount() > 0);
		return main;
	}

	@Test
	public void theCenterShowsTheProfileAndItsTilesAndTheFollowsTileOpensTheList() {
		// The store is also read by the server's request threads, so every change is made while
		// holding its lock.
		synchronized (server.store) {
			server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
		}
		MainActivity main = logInToMain("wang@example.com", "小王");
		synchronized (server.store) {
			// The signature and the follow are set after login but before the tab is tapped, so
			// the requests made on the tap already see them.
			server.store.byNickname("小王").signature = "爱吃面";
			server.store.followed(server.store.byNickname("小王").uid).add(server.store.byNickname("小赵").uid);
		}
		tap(main, R.id.person);
		waitUntil(() -> main.findViewById(R.id.introduce) != null && texts(main.findViewById(R.id.information)).contains("爱吃面"));
		assertTrue(texts(main.findViewById(R.id.information)).contains("小王"));
		// With the store's default basic tiles, the layout is built as exactly one row.
		waitUntil(() -> ((LinearLayout) main.findViewById(R.id.basic_layout)).getChildCount() == 1);
		assertTrue(server.calls.contains("dmain/personalcenterlayout"));

		// The tile titled 关注 must start AttentionActivity, whose list then loads the followed
		// user.
		tile((ViewGroup) main.findViewById(R.id.basic_layout), "关注").performClick();
		AttentionActivity follows = next(main, AttentionActivity.class);
		waitUntil(() -> texts(follows.findViewById(R.id.listview)).contains("小赵"));
	}

	@Test
	public void aWebPageTileOpensItsPage() {
		synchronized (server.store) {
			// The first basic tile is given click_type "1" and a url served by the same server,
			// and the test expects a click on it to open WebViewActivity on that url.
			JsonObject web = server.store.layout.getAsJsonArray("basic").get(0).getAsJsonObject();
			web.addProperty("click_type", "1");
			web.addProperty("url", server.baseUrl() + "/dpic/head/uid/1");
		}
		MainActivity main = personTab(this, "wang@example.com", "小王");
		// The changed tile keeps its title 我的动弹, so it is still found by that text.
		tile((ViewGroup) main.findViewById(R.id.basic_layout), "我的动弹").performClick();
		WebViewActivity page = next(main, WebViewActivity.class);
		// Robolectric's WebView shadow records the last URL passed to loadUrl, and that URL must
		// equal the tile's url.
		assertEquals(server.baseUrl() + "/dpic/head/uid/1", org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aTwoCellTileThatNoLongerFitsStartsTheNextRow() {
		synchronized (server.store) {
			JsonArray basic = server.store.layout.getAsJsonArray("basic");
			// A copy of the first act entry serves as the wide two-cell tile, and deepCopy leaves
			// the store's act entry itself unchanged.
			JsonObject wide = server.store.layout.getAsJsonArray("act").get(0).getAsJsonObject().deepCopy();
			JsonObject last = basic.get(0).getAsJsonObject().deepCopy();
			last.addProperty("title", "最后一格");
			// The fourth basic tile is dropped, then the wide tile and the renamed copy are
			// appended after it. The wide tile no longer fits in the first row, so the result must
			// be two rows, with the last tile still shown.
			basic.remove(3);
			basic.add(wide);
			basic.add(last);
		}
		MainActivity main = personTab(this, "wang@example.com", "小王");
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.basic_layout);
		assertEquals(2, rows.getChildCount());
		assertTrue(texts(rows).contains("最后一格"));
	}
}
