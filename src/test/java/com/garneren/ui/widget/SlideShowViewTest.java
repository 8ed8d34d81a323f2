/*
 * Checks that tapping an ad page opens the right activity. Home ads in SlideShowView are built
 * from store.ads, and personal center ads in PersonalCenterAdsView from the layout's ad entries.
 * ad builds one home ad record whose type picks the target and whose related_id or key is passed
 * on. tapped clicks one page, asserts the class of the next started activity and returns its
 * intent so the extras can be checked.
 */
package com.garneren.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.activity.CampaignActivity;
import com.garneren.ui.activity.MainActivity;
import com.garneren.ui.activity.PersonalHomePageActivity;
import com.garneren.ui.activity.SearchResultActivity;
import com.garneren.ui.activity.StateDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

public class SlideShowViewTest extends AppTest {

	static JsonObject ad(String type, String related, String key) {
		JsonObject ad = new JsonObject();
		ad.addProperty("area_id", "0");
		// pics is a JSON string holding one picture whose img_id is "ad" plus the type, so type
		// "3" gets ad3 and each ad has its own image id.
		ad.addProperty("pics", "[{\"img_id\":\"ad" + type + "\",\"width\":\"600\",\"height\":\"300\"}]");
		ad.addProperty("label_id", "0");
		ad.addProperty("related_id", related);
		ad.addProperty("type", type);
		ad.addProperty("key", key);
		return ad;
	}

	static Intent tapped(MainActivity main, SlideShowView ads, int page, Class<?> cls) {
		ads.imageViewsList.get(page).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aTapOnAHomeAdOpensItsProfileEventSearchOrCampaign() {
		Store.User bob;
		String eventId;
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
			eventId = server.store.addEvent(bob, "晚饭").get("event_id").getAsString();
			// Types 1 to 4 carry bob's uid, his event id, the search key 火锅 and the related id 7.
			// The test expects them to open the profile, the state, the search results and a
			// campaign in turn.
			server.store.ads.add(ad("1", bob.uid, ""));
			server.store.ads.add(ad("2", eventId, ""));
			server.store.ads.add(ad("3", "0", "火锅"));
			server.store.ads.add(ad("4", "7", ""));
		}
		MainActivity main = logInToMain("ann@example.com", "Ann");
		waitUntil(() -> main.findViewById(R.id.ads_view) != null && ((SlideShowView) main.findViewById(R.id.ads_view)).imageViewsList != null);
		SlideShowView ads = (SlideShowView) main.findViewById(R.id.ads_view);
		// the pages are last, the four ads, first
		assertEquals(6, ads.imageViewsList.size());
		// Page 1 is the first ad, of type 1, so it opens bob's profile, whose page must then show
		// his nickname.
		ads.imageViewsList.get(1).performClick();
		PersonalHomePageActivity bobs = next(main, PersonalHomePageActivity.class);
		waitUntil(() -> texts(bobs.getWindow().getDecorView()).contains("Bob"));
		assertEquals(eventId, tapped(main, ads, 2, StateDetailActivity.class).getStringExtra("event_id"));
		assertEquals("火锅", tapped(main, ads, 3, SearchResultActivity.class).getStringExtra("key"));
		assertEquals("7", tapped(main, ads, 4, CampaignActivity.class).getStringExtra("related_id"));
		// Page 0 repeats the fourth ad, so like page 4 it opens CampaignActivity with related_id
		// 7.
		assertEquals("7", tapped(main, ads, 0, CampaignActivity.class).getStringExtra("related_id"));
	}

	@Test
	public void aTapOnAPersonalCenterAdOpensItsProfileOrCampaign() {
		Store.User bob;
		synchronized (server.store) {
			bob = server.store.addUser("bob@example.com", "", "", "Bob", "secret66");
			// The first layout ad gets act_id 9, and a copy of it with click_type 7 and bob's uid
			// is appended. This gives two ads, one opening a campaign and one opening a profile.
			JsonArray ad = server.store.layout.getAsJsonArray("ad");
			JsonObject profile = ad.get(0).getAsJsonObject().deepCopy();
			profile.addProperty("click_type", "7");
			profile.addProperty("related_id", bob.uid);
			ad.get(0).getAsJsonObject().addProperty("act_id", "9");
			ad.add(profile);
		}
		MainActivity main = logInToMain("ann@example.com", "Ann");
		tap(main, R.id.person);
		// Four pages means the two ads plus one repeated page at each end, so indices 1 and 2 are
		// the ads themselves.
		waitUntil(() -> main.findViewById(R.id.ad_layout) != null && ((PersonalCenterAdsView) main.findViewById(R.id.ad_layout)).imageViewsList.size() == 4);
		PersonalCenterAdsView ads = (PersonalCenterAdsView) main.findViewById(R.id.ad_layout);
		// The campaign ad passes its act_id, 9, as related_id, and the profile ad passes bob's uid
		// as uid.
		assertEquals("9", tapped(main, ads, 1, CampaignActivity.class).getStringExtra("related_id"));
		assertEquals(bob.uid, tapped(main, ads, 2, PersonalHomePageActivity.class).getStringExtra("uid"));
	}
}
