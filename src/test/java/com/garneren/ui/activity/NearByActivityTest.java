/*
 * Tests for the nearby screen, each seeding users and posts into the in-process server's store
 * and, where needed, a last known network location on the device before logging in and tapping the
 * location button on the main screen. The nearby screen is then checked three ways: its ordering
 * and distance labels, its paging on swipes, and what it does when there is no location fix. The
 * server's recorded call names (server.calls) show whether and how often the list was fetched.
 * Store access always happens under the store's own lock.
 */
package com.garneren.ui.activity;

import static com.garneren.ui.fragment.mainactivity.SearchFragmentTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NearByActivityTest extends AppTest {

	@Test
	public void nearbyListsLocatedStatesNearestFirstWithTheirDistance() {
		Store.User bob = user("bob@x.com", "Bob");
		publish(server, bob, "远处的湖", "风景", "杭州", 120.15, 30.28);
		// The viewer is placed at 121.47, 31.23, so this post is 0.0005° off in both directions.
		// That is about 0.0005 × 111 km ≈ 55 m north and 0.0005 × 111 km × cos 31.23° ≈ 48 m east,
		// or about 73 m in all, which is the "73m" label the last line waits for.
		publish(server, bob, "楼下的咖啡", "咖啡", "上海", 121.4705, 31.2305);
		// 0.01° of longitude at this latitude is about 950 m, so this post ranks second, between
		// the coffee at about 73 m and the lake in another city.
		publish(server, bob, "公司的猫", "猫", "上海", 121.48, 31.23);
		// The fix must be in place before the nearby screen opens, because the other test shows
		// that with no fix no request is sent.
		locateAt(121.47, 31.23);
		MainActivity main = logInToMain("ann@x.com", "Ann");
		tap(main, R.id.location);
		NearByActivity nearby = next(main, NearByActivity.class);
		// Three events means every post came back on one page, whatever its distance.
		waitUntil(() -> nearby.events.size() == 3);
		assertEquals("楼下的咖啡", nearby.events.get(0).content);
		assertEquals("远处的湖", nearby.events.get(2).content);
		waitUntil(() -> texts(nearby.listView).contains("73m"));
	}

	@Test
	public void withNoFixNearbyTellsTheLocationFailedAndAsksNothing() {
		MainActivity main = logInToMain("ann@x.com", "Ann");
		tap(main, R.id.location);
		next(main, NearByActivity.class);
		waitUntil(() -> main.getString(R.string.locate_fail).equals(ShadowToast.getTextOfLatestToast()));
		// The list is never asked for without a location, so the request name must be absent from
		// the recorded calls.
		assertFalse(server.calls.contains("dnearby/events"));
	}

	@Test
	public void swipesUpAtTheListsEndLoadTheNextPageUntilNoneIsLeft() {
		Store.User bob = user("bob@x.com", "Bob");
		for (int i = 0; i < 12; i++) {
			// Each shop is 0.001° further east than the last, so shop i lies about 95 × i metres
			// away and the list order matches the loop order.
			publish(server, bob, "第" + i + "家店", "店", "上海", 121.47 + i * 0.001, 31.23);
		}
		locateAt(121.47, 31.23);
		MainActivity main = logInToMain("ann@x.com", "Ann");
		tap(main, R.id.location);
		NearByActivity nearby = next(main, NearByActivity.class);
		// Twelve posts arrive as a first page of 10; the last two come only on a swipe at the
		// list's end.
		waitUntil(() -> nearby.events.size() == 10);
		swipeUntilAsked(nearby);
		// After the second page loads, index 10 is the eleventh-nearest shop, 第10家店.
		waitUntil(() -> nearby.events.size() == 12);
		assertEquals("第10家店", nearby.events.get(10).content);
		swipeUntilAsked(nearby);
		// A third swipe finds nothing left: the toast says so and the count stays at 12.
		waitUntil(() -> nearby.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, nearby.events.size());
	}

	/** The user swipes up the list (it scrolls) until a swipe at its end asks for more. */
	void swipeUntilAsked(NearByActivity nearby) {
		// Counts the nearby requests made so far, so the loop can tell when a swipe has triggered
		// a new one.
		int asked = Collections.frequency(server.calls, "dnearby/events");
		// Up to 30 swipes, each followed by a 300 ms pause, stopping as soon as one more request
		// is recorded. The first swipes may only scroll the list down to its end.
		for (int i = 0; i < 30 && Collections.frequency(server.calls, "dnearby/events") == asked; i++) {
			SearchResultActivityTest.swipeUp(nearby.listView);
			pause(300);
		}
	}

	static void locateAt(double lon, double lat) {
		// A network-provider fix registered as the last known location through Robolectric's
		// LocationManager shadow. Longitude is set before latitude, matching the argument order.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	Store.User user(String email, String nickname) {
		// Users are added under the store's lock, as every store access in these tests is. The
		// nickname is the name the screens show.
		synchronized (server.store) {
			return server.store.addUser(email, "", "", nickname, "secret66");
		}
	}
}
