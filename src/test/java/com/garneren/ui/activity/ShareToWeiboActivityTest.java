/*
 * Tests the share screen: one user who follows another opens that user's page, taps message, and
 * the dialog's positive button leads to ShareToWeiboActivity. The static account set through
 * UMSocialService decides the outcome, so it is set before the click and cleared in finally, which
 * keeps later tests from inheriting it. The first screen's intent is then used again without an
 * account to reach the failure toast.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareToWeiboActivityTest extends AppTest {

	@Test
	public void messagingSomeoneYouFollowSharesTheirPageToWeiboWhenAnAccountIsSet() {
		Store.User zhao;
		synchronized (server.store) {
			zhao = server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
		}
		logInToMain("wang@example.com", "小王");
		synchronized (server.store) {
			// The follow is written straight into the store, so the page treats the other user as
			// followed without a follow request.
			server.store.followed(server.store.byNickname("小王").uid).add(zhao.uid);
		}
		PersonalHomePageActivity page = PersonalHomePageActivityTest.open(zhao.uid);
		tap(page, R.id.message);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Messaging someone you follow first shows the attention tip dialog.
		assertEquals(page.getString(R.string.attention_tip_1), shadowOf(dialog).getMessage().toString());
		UMSocialService.setAccount(SHARE_MEDIA.SINA, "wb1", new HashMap<String, Object>());
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShareToWeiboActivity share = next(page, ShareToWeiboActivity.class);
			assertEquals(page.getString(R.string.share_sucess), ShadowToast.getTextOfLatestToast());
			assertTrue(share.isFinishing());
			Intent again = share.getIntent();

			UMSocialService.setAccount(SHARE_MEDIA.SINA, null, null);
			// Building a new screen from the same intent repeats the same share with no account
			// set, so only the outcome changes.
			ShareToWeiboActivity failed = Robolectric.buildActivity(ShareToWeiboActivity.class, again).setup().get();
			assertEquals(page.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
			assertTrue(failed.isFinishing());
		} finally {
			UMSocialService.setAccount(SHARE_MEDIA.SINA, null, null);
		}
	}
}
