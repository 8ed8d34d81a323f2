/*
 * Follows the draft list that shared preferences keep under "DRAFT" through the composer, Home's
 * draft bar and DraftActivity. The helpers seed a draft for uid "99", read the stored DraftList
 * back, and wait for a given number of list rows on screen. Each test checks that only the
 * logged-in account's drafts are shown and removed, while the foreign draft stays stored at index
 * 0.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.models.DraftItem;
import com.garneren.models.DraftList;
import com.garneren.service.PublishStatusService;
import com.garneren.support.AppTest;
import com.garneren.utils.SharedPreferenceUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DraftActivityTest extends AppTest {

	/** A draft another account left on this phone, saved before ours. */
	static void otherAccountsDraft() {
		// Empty choosedPhoto and picBeanList lists make a draft with no pictures.
		DraftItem item = new DraftItem();
		item.uid = "99";
		item.time = 1;
		item.status = "别人的草稿";
		item.choosedPhoto = new ArrayList<>();
		item.picBeanList = new ArrayList<>();
		DraftList drafts = new DraftList();
		drafts.list = new ArrayList<>();
		drafts.list.add(item);
		// Overwrites whatever DRAFT held, so each test starts from this one foreign draft.
		SharedPreferenceUtils.saveObject(drafts, RuntimeEnvironment.getApplication(), "DRAFT");
	}

	static DraftList drafts() {
		return (DraftList) SharedPreferenceUtils.getObject(RuntimeEnvironment.getApplication(), "DRAFT");
	}

	static ListView rows(DraftActivity draft, int n) {
		ListView list = (ListView) draft.findViewById(R.id.list);
		// Counts child views, that is rows on screen, not adapter items, so a removal counts only
		// once its row has left the view.
		waitUntil(() -> list.getChildCount() == n);
		return list;
	}

	/** No place at all: the dialog only saves a draft; at the next start Home's bar lists ours alone; resend publishes it. */
	@Test
	public void saveADraftThenResendIt() throws Exception {
		otherAccountsDraft();
		PublishStatusActivity compose = PublishStatusActivityTest.compose(logInToMain("ann@example.com", "Ann"));
		type(compose, R.id.edittext, "草稿一");
		TextView location = (TextView) compose.findViewById(R.id.location_tv);
		// The failure text is awaited so the send dialog below opens in the no-place state.
		waitUntil(() -> location.getText().toString().equals("定位失败"));
		tap(compose, R.id.send);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.send_ll).getVisibility());
		dialog.findViewById(R.id.save_ll).performClick();
		// Saving finishes the composer and adds our draft, so DRAFT now holds two: the foreign one
		// and this one.
		assertTrue(compose.isFinishing());
		assertEquals(2, drafts().list.size());

		// the program starts again with the saved session
		MainActivity main = next(org.robolectric.Robolectric.buildActivity(AppStartActivity.class).setup().get(), MainActivity.class);
		waitUntil(() -> main.findViewById(R.id.draft_rl).getVisibility() == View.VISIBLE);
		tap(main, R.id.draft_rl);
		DraftActivity draft = next(main, DraftActivity.class);
		// One row although two drafts are stored, because the list shows the current account's
		// drafts only.
		ListView list = rows(draft, 1);
		assertTrue(texts(list).contains("草稿一"));
		list.getChildAt(0).findViewById(R.id.resend).performClick();
		// The test helper starts the service the resend asked for; the success toast awaited next
		// comes from its publish.
		PublishStatusActivityTest.startService(PublishStatusService.class);
		waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.store) {
			assertEquals("草稿一", server.store.events.get(0).get("content").getAsString());
		}
		// the other account's draft stays
		assertEquals(1, drafts().list.size());
		assertEquals("99", drafts().list.get(0).uid);
	}

	/** A picture too large for the server: one failure, the user's file kept, a draft on Home's bar, then deleted. */
	@Test
	public void aFailedPublishLeavesADraftToDelete() throws Exception {
		otherAccountsDraft();
		PublishStatusActivityTest.placePhone();
		MainActivity main = logInToMain("ann@example.com", "Ann");
		PublishStatusActivity compose = PublishStatusActivityTest.compose(main);
		// The file comes from DeviceMediaStore's newest row, so the test can check after the
		// failure that it still exists.
		File picture = new File(DeviceMediaStore.rows.get(0).getAsString(android.provider.MediaStore.Images.Media.DATA));
		synchronized (server.store) {
			// Set before the send, so the upload the service makes runs into the lowered limit.
			server.store.uploadLimit = 10;
		}
		tap(compose, R.id.send);
		PublishStatusActivityTest.startService(PublishStatusService.class);
		waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// the second failure message of the same upload changes nothing
		int toasts = ShadowToast.shownToastCount();
		pause(500);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(picture.exists());
		// The failed publish left our draft stored next to the foreign one.
		assertEquals(2, drafts().list.size());

		assertEquals(View.VISIBLE, main.findViewById(R.id.draft_rl).getVisibility());
		tap(main, R.id.draft_rl);
		DraftActivity draft = next(main, DraftActivity.class);
		// Deleting our only row leaves the foreign draft alone in storage.
		rows(draft, 1).getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(1, drafts().list.size());
		assertEquals("99", drafts().list.get(0).uid);
	}

	/** Three drafts of ours: the first row's delete tapped twice, then the second row's, before any has slid out; the third alone stays, shown and stored. */
	@Test
	public void draftsDeletedInQuickSuccessionLeaveTheRightOne() {
		otherAccountsDraft();
		// Starts from the stored list holding the foreign draft, then appends three of ours for
		// uid "5" with times 10, 11 and 12.
		DraftList stored = drafts();
		DraftList ours = new DraftList();
		ours.list = new ArrayList<>();
		for (String text : new String[] { "草稿一", "草稿二", "草稿三" }) {
			DraftItem item = new DraftItem();
			item.uid = "5";
			item.time = 10 + ours.list.size();
			item.status = text;
			item.choosedPhoto = new ArrayList<>();
			item.picBeanList = new ArrayList<>();
			ours.list.add(item);
			// Each draft goes into both lists: `ours` is what the screen is given, and `stored` is
			// what DRAFT holds, with the foreign draft first.
			stored.list.add(item);
		}
		SharedPreferenceUtils.saveObject(stored, RuntimeEnvironment.getApplication(), "DRAFT");
		// Opened straight from an intent carrying the DRAFT extra, without going through Home.
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DraftActivity.class).putExtra("DRAFT", ours);
		DraftActivity draft = org.robolectric.Robolectric.buildActivity(DraftActivity.class, intent).setup().get();
		ListView list = rows(draft, 3);
		View first = list.getChildAt(0).findViewById(R.id.delete);
		first.performClick();
		// The second tap hits the same row while it is still leaving and must count only once. Row
		// 1 is then still the second draft, so after both removals only the third stays.
		first.performClick();
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		rows(draft, 1);
		assertTrue(texts(list).contains("草稿三"));
		// Storage keeps the foreign draft at 0 and 草稿三 at 1, so the deletes hit drafts one and two
		// only.
		assertEquals(2, drafts().list.size());
		assertEquals("草稿三", drafts().list.get(1).status);
	}
}
