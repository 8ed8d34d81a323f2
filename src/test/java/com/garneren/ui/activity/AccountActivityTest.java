/*
 * Drives AccountActivity after a login: binding a Weibo account through UMSocialService, and
 * changing the password in a dialog that checks the old password and the typed-twice new one.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountActivityTest extends AppTest {

	@After
	public void noAccount() {
		// Clears the SINA account a test set, so the next test starts with none.
		UMSocialService.setAccount(SHARE_MEDIA.SINA, null, null);
	}

	@Test
	public void aWeiboAccountBindsAndShowsItsName() {
		logInToMain("wang@example.com", "小王");
		// Built directly after login rather than reached through settings.
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		TextView weibo = (TextView) account.findViewById(R.id.tv_weibo);
		assertEquals("wang@example.com", ((TextView) account.findViewById(R.id.tv_email)).getText().toString());
		// no account signed in on the platform: nothing is bound
		tap(account, R.id.weibo);
		assertEquals(account.getString(R.string.click2bind), weibo.getText().toString());

		Map<String, Object> info = new HashMap<String, Object>();
		info.put("screen_name", "微博小王");
		info.put("uid", "wb1");
		info.put("profile_image_url", "http://127.0.0.1/wb1.jpg");
		// With a SINA account set, the second tap goes on to bind it, and the label shows its
		// screen_name.
		UMSocialService.setAccount(SHARE_MEDIA.SINA, "wb1", info);
		tap(account, R.id.weibo);
		waitUntil(() -> weibo.getText().toString().equals("微博小王"));
		synchronized (server.store) {
			// After the bind, the store's third list for 小王 holds exactly one entry.
			assertEquals(1, server.store.byNickname("小王").third.size());
		}
	}

	@Test
	public void thePasswordChangesWithTheOldOneAndANewOneTypedTwice() {
		AccountActivity account = BlindEmailActivityTest.openAccount(logInToMain("sun@example.com", "小孙"));
		tap(account, R.id.change_password);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// First try: the new password is typed two different ways. Second: the old password is
		// wrong. Third: everything matches. Each try expects the tip at the same index in tips.
		String[][] tries = { { "secret66", "newpass66", "newpass67" }, { "wrong666", "newpass66", "newpass66" },
				{ "secret66", "newpass66", "newpass66" } };
		int[] tips = { R.string.pass_word_error, R.string.password_error, R.string.change_password_sucess };
		for (int i = 0; i < tries.length; i++) {
			((EditText) dialog.findViewById(R.id.et1)).setText(tries[i][0]);
			((EditText) dialog.findViewById(R.id.et2)).setText(tries[i][1]);
			((EditText) dialog.findViewById(R.id.et3)).setText(tries[i][2]);
			// The commit is clicked directly, so the 510 ms pause is what gets it past the
			// double-click guard.
			pause(510);
			dialog.findViewById(R.id.commit).performClick();
			String tip = account.getString(tips[i]);
			waitUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
		}
		// The dialog is closed only after the third, successful try.
		assertFalse(dialog.isShowing());
		synchronized (server.store) {
			assertEquals("newpass66", server.store.byNickname("小孙").password);
		}
	}
}
