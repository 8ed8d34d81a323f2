/*
 * Tests the home tab's three feeds against the server. The ALL feed is a MultiColumnListView, the
 * friends page sits at pager index 0 and the world page at index 2. Helpers build the data and
 * read the screen. author stores a user with one state, row finds a laid-out child by its text,
 * and openState follows a tapped row to StateDetailActivity. home fetches the fragment in the
 * container, and contents turns the ALL feed's backing list into short labels. Tests check row
 * order and layout, praise and follow requests, ad cards, paging, error retry and publish
 * progress.
 */
package com.garneren.ui.fragment.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.models.ProgressData;
import com.garneren.database.EventDbBeanItem;
import com.garneren.server.StandInServer;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.activity.ReportActivity;
import com.garneren.ui.activity.StateDetailActivity;
import com.garneren.ui.activity.WebViewActivity;
import com.google.gson.JsonObject;
import com.huewu.pla.lib.MultiColumnListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragmentTest extends AppTest {

	/** A user the stand-in knows, with one published state. */
	public static Store.User author(Store store, String email, String nickname, String content) {
		// Holding the store's lock makes adding the user and the state one step for any other
		// thread that reads the store.
		synchronized (store) {
			Store.User u = store.addUser(email, "", "", nickname, "secret66");
			store.addEvent(u, content);
			return u;
		}
	}

	/** Taps the row of the ALL feed that shows the text and follows it to the state's detail. */
	public static StateDetailActivity openState(MainActivity main, String text) {
		waitUntil(() -> main.findViewById(R.id.list) != null);
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.list);
		waitUntil(() -> row(list, text) >= 0);
		list.performItemClick(list.getChildAt(row(list, text)), row(list, text), 0);
		StateDetailActivity detail = next(main, StateDetailActivity.class);
		waitUntil(() -> texts(detail.findViewById(R.id.listview)).contains(text));
		return detail;
	}

	/** The index of the list child showing the text, or -1. */
	public static int row(ViewGroup list, String text) {
		// Only children currently laid out are searched, so a row outside the visible area gives
		// -1.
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
		// Both taps on praise come more than half a second after the previous action.
		pause(510);
		View row = list.getChildAt(row(list, "今天天气很好"));
		row.findViewById(R.id.praise).performClick();
		waitUntil(() -> "1".equals(((TextView) row.findViewById(R.id.praise_num)).getText().toString()));
		// State "1" must gain uid "2", the logged-in user, since author made uid 1. The second tap
		// must then empty the list again.
		waitUntil(() -> server.store.likers("1").contains("2"));
		pause(510);
		row.findViewById(R.id.praise).performClick();
		waitUntil(() -> server.store.likers("1").isEmpty());
		waitUntil(() -> true);
		// After the like is undone, the count label shows the praise word instead of 0.
		assertEquals(main.getString(R.string.praise), ((TextView) row.findViewById(R.id.praise_num)).getText().toString());
	}

	static HomeFragment home(MainActivity main) {
		return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static List<String> contents(HomeFragment_Index1 all) {
		List<String> out = new ArrayList<String>();
		for (EventDbBeanItem e : all.totalEventList.data) {
			// Labels follow this order of checks: a fake filler gives "fake", a user card gives
			// "@" and its nickname, and a state gives its content.
			out.add(e.isfake ? "fake" : e.mUsersBeanItem != null ? "@" + e.mUsersBeanItem.nickname : e.content);
		}
		return out;
	}

	@Test
	public void allFeedPairsFriendsLeftWithWorldRightRefreshesAndPages() {
		// 小白 ends up with twelve states, 世界1 to 世界12, while 小青 has one.
		Store.User b = author(server.store, "b@example.com", "小白", "世界1");
		author(server.store, "c@example.com", "小青", "朋友的早餐");
		server.store.followed("3").add("2"); // the user logInToMain makes next is uid 3
		for (int i = 2; i <= 12; i++) {
			server.store.addEvent(b, "世界" + i);
		}
		JsonObject ad = new JsonObject();
		for (String[] kv : new String[][] { { "area_id", "0" }, { "label_id", "0" }, { "related_id", "1" }, { "type", "2" }, { "key", "" },
				{ "pics", "[{\"img_id\":\"1\",\"width\":\"640\",\"height\":\"320\"}]" } }) {
			ad.addProperty(kv[0], kv[1]);
		}
		// The ad has area, label and picture fields, and the feed must fetch it through
		// dmain/adlist and show ads_view.
		server.store.ads.add(ad);
		MainActivity main = logInToMain("a@example.com", "小安");
		HomeFragment_Index1 all = home(main).mHomeFragment_Index1;
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.list);
		waitUntil(() -> row(list, "朋友的早餐") >= 0 && row(list, "世界12") >= 0);
		// the friends side (a card for 小白, whom 小安 does not follow, then 小青's state) left, the world side right
		assertEquals("[@小白, 世界12, 朋友的早餐, 世界11, fake, 世界10]", contents(all).subList(0, 6).toString());
		assertTrue(list.getChildAt(row(list, "朋友的早餐")).getLeft() < list.getChildAt(row(list, "世界12")).getLeft());
		waitUntil(() -> main.findViewById(R.id.ads_view).getVisibility() == View.VISIBLE);
		assertTrue(server.calls.contains("dmain/adlist"));

		server.store.addEvent(b, "刚发的");
		// The new state lands at index 1, the first world slot, and the refreshed list does not
		// yet reach 世界3.
		all.onRefresh();
		waitUntil(() -> "刚发的".equals(contents(all).get(1)));
		assertFalse(contents(all).contains("世界3"));
		// older rows: 世界3 is stored already, 世界2 and 世界1 only the server has
		all.onLoadMore();
		waitUntil(() -> contents(all).contains("世界3"));
		all.onLoadMore();
		waitUntil(() -> contents(all).contains("世界1"));
		assertTrue(server.calls.contains("dmain/wevent"));
	}

	static ProgressData progress(int flag, int now) {
		ProgressData p = new ProgressData();
		p.flag = flag;
		p.nowSize = now;
		p.totalSize = 100;
		return p;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void homeShowsTheErrorViewRetriesAndFollowsPublishing() throws Exception {
		author(server.store, "b@example.com", "小白", "今天天气很好");
		// Reflection reads the server's private actions map to keep the normal homepage handler,
		// so it can be restored later.
		Field actions = StandInServer.class.getDeclaredField("actions");
		actions.setAccessible(true);
		StandInServer.Action homepage = ((Map<String, StandInServer.Action>) actions.get(server)).get("dmain/homepage");
		// Every homepage request now fails with "服务器忙", so the home tab must show network_error.
		server.add("dmain/homepage", call -> {
			throw new StandInServer.Fail(1, "服务器忙");
		});
		MainActivity main = logInToMain("a@example.com", "小安");
		waitUntil(() -> main.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
		// a publish that ends while no feed was built only says so
		main.sendBroadcast(new Intent("progressBroadcast").putExtra("data", progress(3, 100)));
		waitUntil(() -> main.getString(R.string.publish_sucess).equals(ShadowToast.getTextOfLatestToast()));
		// a tap on the Home tab retries as the retry button does: user info, then the homepage
		int homepages = java.util.Collections.frequency(server.calls, "dmain/homepage");
		tap(main, R.id.home);
		waitUntil(() -> java.util.Collections.frequency(server.calls, "dmain/homepage") > homepages
				&& main.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
		// With the normal handler back, the fresh button must load the feed and hide the error
		// view.
		server.add("dmain/homepage", homepage);
		tap(main, R.id.fresh);
		waitUntil(() -> main.findViewById(R.id.list) != null && row((ViewGroup) main.findViewById(R.id.list), "今天天气很好") >= 0);
		assertEquals(View.GONE, main.findViewById(R.id.network_error).getVisibility());

		android.widget.ProgressBar bar = (android.widget.ProgressBar) home(main).getView().findViewById(R.id.progress);
		// flag 1 at 50 of 100 shows the bar at 50. The assertion after it pins the bar's max at
		// 110 for a total of 100.
		main.sendBroadcast(new Intent("progressBroadcast").putExtra("data", progress(1, 50)));
		waitUntil(() -> bar.getVisibility() == View.VISIBLE && bar.getProgress() == 50);
		assertEquals(110, bar.getMax());
		main.sendBroadcast(new Intent("progressBroadcast").putExtra("data", progress(3, 100)));
		waitUntil(() -> bar.getVisibility() == View.GONE);
		assertEquals(main.getString(R.string.publish_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void worldFeedFollowsTheRowsAuthor() {
		author(server.store, "b@example.com", "小白", "今天天气很好");
		MainActivity main = logInToMain("a@example.com", "小安");
		((ViewPager) main.findViewById(R.id.m_view_pager)).setCurrentItem(2);
		// Page 2 holds mHomeFragment_Index3, whose list is read here.
		ViewGroup rows = home(main).mHomeFragment_Index3.listView.getRefreshableView();
		waitUntil(() -> row(rows, "今天天气很好") >= 0);
		pause(510);
		rows.getChildAt(row(rows, "今天天气很好")).findViewById(R.id.follow).performClick();
		// follows("2", "1") holds once the logged-in user 2 follows 小白, uid 1.
		waitUntil(() -> server.store.follows("2", "1"));
		assertTrue(server.calls.contains("dfan/follownew"));
	}

	@Test
	public void anAdCardInTheWorldFeedOpensItsLink() {
		author(server.store, "b@example.com", "小白", "今天天气很好");
		JsonObject ad = new JsonObject();
		// The ad's url points at the server, so the WebView's last loaded URL can be compared with
		// it below.
		for (String[] kv : new String[][] { { "card_ad_id", "9" }, { "card_type", "1" }, { "skip_type", "1" }, { "title", "新店开张" },
				{ "url", server.baseUrl() + "/dpic/head/uid/1" }, { "pics", "[{\"img_id\":\"1\",\"width\":\"640\",\"height\":\"320\"}]" } }) {
			ad.addProperty(kv[0], kv[1]);
		}
		server.store.ads.add(ad);
		MainActivity main = logInToMain("a@example.com", "小安");
		((ViewPager) main.findViewById(R.id.m_view_pager)).setCurrentItem(2);
		android.widget.ListView rows = home(main).mHomeFragment_Index3.listView.getRefreshableView();
		waitUntil(() -> row(rows, "新店开张") >= 0 && row(rows, "今天天气很好") >= 0);
		// performItemClick takes an adapter position while getChildAt counts laid-out children, so
		// the first visible position is added.
		int at = rows.getFirstVisiblePosition() + row(rows, "新店开张");
		rows.performItemClick(rows.getChildAt(row(rows, "新店开张")), at, 0);
		WebViewActivity web = next(main, WebViewActivity.class);
		assertEquals(server.baseUrl() + "/dpic/head/uid/1", org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void friendsFeedFollowsARecommendedUserAndReportsAState() {
		author(server.store, "b@example.com", "小白", "世界的风景");
		author(server.store, "c@example.com", "小青", "朋友的早餐");
		// The logged-in user will be uid 3 and now follows 小青, uid 2. 小白 stays unfollowed and is
		// offered as a recommendation.
		server.store.followed("3").add("2");
		MainActivity main = logInToMain("a@example.com", "小安");
		((ViewPager) main.findViewById(R.id.m_view_pager)).setCurrentItem(0);
		ViewGroup rows = home(main).mHomeFragment_Index2.listView.getRefreshableView();
		waitUntil(() -> row(rows, "朋友的早餐") >= 0 && row(rows, "小白") >= 0);
		assertTrue(server.calls.contains("selected/recommenduser"));
		// 小青 is already followed, so her state carries no +关注 button.
		assertFalse(texts(rows.getChildAt(row(rows, "朋友的早餐"))).contains("+关注"));
		pause(510);
		rows.getChildAt(row(rows, "小白")).findViewById(R.id.add).performClick();
		// The add button on 小白's card must make user 3 follow uid 1.
		waitUntil(() -> server.store.follows("3", "1"));
		pause(510);
		rows.getChildAt(row(rows, "朋友的早餐")).findViewById(R.id.report).performClick();
		ReportActivity report = next(main, ReportActivity.class);
		// 小青's state was the second one stored, and the report screen must receive "2" as
		// relation_id.
		assertEquals("2", report.getIntent().getStringExtra("relation_id"));
	}

	/** An ad card of a type this version does not know: the ALL and world feeds show their states around it. */
	@Test
	public void anAdCardOfAnUnknownTypeLeavesTheFeedsUp() {
		author(server.store, "b@example.com", "小白", "今天天气很好");
		JsonObject ad = new JsonObject();
		// card_type "4" with no pics: the feeds must skip the card and still show the state.
		for (String[] kv : new String[][] { { "card_ad_id", "9" }, { "card_type", "4" }, { "skip_type", "1" }, { "title", "新店开张" } }) {
			ad.addProperty(kv[0], kv[1]);
		}
		server.store.ads.add(ad);
		MainActivity main = logInToMain("a@example.com", "小安");
		MultiColumnListView all = (MultiColumnListView) main.findViewById(R.id.list);
		waitUntil(() -> row(all, "今天天气很好") >= 0);
		((ViewPager) main.findViewById(R.id.m_view_pager)).setCurrentItem(2);
		android.widget.ListView rows = home(main).mHomeFragment_Index3.listView.getRefreshableView();
		waitUntil(() -> row(rows, "今天天气很好") >= 0);
		assertFalse(texts(rows).contains("新店开张"));
	}

	/** No friend states and no one to recommend: paging the ALL feed asks for older world states. */
	@Test
	public void pagingWithoutFriendsAsksForOlderWorldStates() {
		author(server.store, "b@example.com", "小白", "今天天气很好");
		synchronized (server.store) {
			// The only state gets an empty pics list before login.
			server.store.events.get(0).addProperty("pics", "[]");
		}
		MainActivity main = logInToMain("a@example.com", "小安");
		MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.list);
		waitUntil(() -> row(list, "今天天气很好") >= 0);
		// onLoadMore is called directly, with no scroll, and must lead to a dmain/wevent request.
		home(main).mHomeFragment_Index1.onLoadMore();
		waitUntil(() -> server.calls.contains("dmain/wevent"));
	}
}
