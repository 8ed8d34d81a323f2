/*
 * Seeds a campaign whose label carries twelve states, plus one state under another label. It then
 * reaches CampaignActivity two ways, from a home-screen carousel slide and from a label on the
 * search tab. Both ways check the campaign's title and that the list pages its states. The first
 * page holds ten states, scrolling to the end loads the other two, and a further scroll sets
 * isOver.
 */
package com.garneren.ui.activity;

import static com.garneren.ui.fragment.mainactivity.SearchFragmentTest.publish;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.SearchFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Test;

public class CampaignActivityTest extends AppTest {

	/** Twelve states under the campaign's label 运动会 and one under another label. */
	void campaign() {
		synchronized (server.store) {
			Store.User bob = server.store.addUser("bob@x.com", "", "", "Bob", "secret66");
			for (int i = 1; i <= 12; i++) {
				// Published in order 跑步1 to 跑步12, all under the campaign's label.
				publish(server, bob, "跑步" + i, "运动会", "北京", 116.40, 39.90);
			}
			// This state's label differs, so it must never show in the campaign.
			publish(server, bob, "喝茶", "日常", "北京", 116.40, 39.90);
			JsonObject act = new JsonObject();
			act.addProperty("act_id", "7");
			act.addProperty("label_id", "运动会");
			act.addProperty("title", "春季运动会");
			act.addProperty("des", "一起跑");
			// picture is a JSON array carried as a string property.
			act.addProperty("picture", "[{\"img_id\":\"act7\",\"width\":640,\"height\":480}]");
			server.store.acts.add(act);
		}
	}

	@Test
	public void theCarouselOpensACampaignThatPagesItsStates() {
		campaign();
		synchronized (server.store) {
			JsonObject ad = new JsonObject();
			// related_id "7" matches the campaign's act_id above.
			for (String[] kv : new String[][] { { "area_id", "0" }, { "label_id", "0" }, { "related_id", "7" }, { "type", "4" }, { "key", "" },
					{ "pics", "[{\"img_id\":\"act7\",\"width\":\"640\",\"height\":\"320\"}]" } }) {
				ad.addProperty(kv[0], kv[1]);
			}
			server.store.ads.add(ad);
		}
		MainActivity main = logInToMain("ann@x.com", "Ann");
		View slides = main.findViewById(R.id.ads_view);
		waitUntil(() -> slides.getVisibility() == View.VISIBLE && ((ViewGroup) slides.findViewById(R.id.viewPager)).getChildCount() > 0);
		pause(510);
		((ViewGroup) slides.findViewById(R.id.viewPager)).getChildAt(0).performClick();
		CampaignActivity campaign = next(main, CampaignActivity.class);
		waitUntil(() -> campaign.madapter != null);
		assertEquals("春季运动会", PersonalHomePageActivityTest.text(campaign, R.id.title));
		assertEquals("一起跑", PersonalHomePageActivityTest.text(campaign, R.id.tag));
		// The first page holds 10 of the 12 states.
		assertEquals(10, campaign.mActivityBean.event.size());
		// scrolled to its end the list asks the next page, then the empty one after it ends the paging
		campaign.list.scrollTo(0, Integer.MAX_VALUE);
		waitUntil(() -> campaign.mActivityBean.event.size() == 12);
		campaign.list.scrollTo(0, Integer.MAX_VALUE);
		waitUntil(() -> campaign.isOver);
		// The twelfth row is 跑步1, the first state published.
		assertEquals("跑步1", campaign.mActivityBean.event.get(11).content);
	}

	@Test
	public void aCampaignLabelOpensTheCampaignPagedByTheLabel() {
		campaign();
		MainActivity main = logInToMain("ann@x.com", "Ann");
		GridView labels = (GridView) SearchFragmentTest.openSearchTab(main).getView().findViewById(R.id.tag);
		// The two cells are the two seeded labels, 运动会 and 日常.
		waitUntil(() -> labels.getChildCount() == 2);
		SearchResultActivityTest.labelCell(labels, "运动会").performClick();
		// The label opens SearchResultActivity, which then starts CampaignActivity.
		CampaignActivity campaign = next(next(main, SearchResultActivity.class), CampaignActivity.class);
		waitUntil(() -> campaign.madapter != null);
		assertEquals("春季运动会", PersonalHomePageActivityTest.text(campaign, R.id.title));
		assertEquals(10, campaign.mActivityBean.event.size());
		campaign.list.scrollTo(0, Integer.MAX_VALUE);
		waitUntil(() -> campaign.mActivityBean.event.size() == 12);
	}
}
