/*
 * Drives ChangeInformationActivity after a login. It checks that a new nickname and signature
 * reach the server and the cached user info, and that an album picture is uploaded and becomes the
 * avatar. It also checks that a one-character nickname is refused before any request, while a
 * taken nickname is refused by the server. server.calls records the request paths in order, so the
 * tests can tell which requests were made.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.support.AppTest;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChangeInformationActivityTest extends AppTest {

	@Test
	public void theNewNicknameAndSignatureAreStoredAndCached() {
		logInToMain("wang@example.com", "小王");
		ChangeInformationActivity edit = Robolectric.buildActivity(ChangeInformationActivity.class).setup().get();
		type(edit, R.id.nick_name, "王大厨");
		type(edit, R.id.introduce, "爱吃面");
		tap(edit, R.id.complete);
		// The activity finishes only after the server's reply.
		waitUntil(edit::isFinishing);
		synchronized (server.store) {
			assertEquals("爱吃面", server.store.byNickname("王大厨").signature);
		}
		// The nickname cached in BaseApplication follows the change.
		assertEquals("王大厨", BaseApplication.getInstance().getUerInfo().getNickname());
	}

	@Test
	public void aPictureFromTheAlbumIsUploadedAndBecomesTheAvatar() throws Exception {
		logInToMain("wang@example.com", "小王");
		ChangeInformationActivity edit = Robolectric.buildActivity(ChangeInformationActivity.class).setup().get();
		tap(edit, R.id.head);
		// The head tap opens a popup window, and its album item starts the picker.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(edit.getFilesDir(), "album.jpg");
		// A real 60×40 JPEG is written into the app's files dir, so the returned file Uri can be
		// read.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitUntil(() -> edit.getString(R.string.change_sucess).equals(ShadowToast.getTextOfLatestToast()));
		String avatar;
		synchronized (server.store) {
			avatar = server.store.byNickname("小王").avatar;
			// The store's media is keyed by the avatar id plus ".jpg".
			assertTrue(server.store.media.containsKey(avatar + ".jpg"));
		}
		// The upload came before the last user-info request, so the info was reloaded after the
		// avatar changed.
		assertTrue(server.calls.indexOf("dmain/modofyhead") < server.calls.lastIndexOf("dmain/userinfo"));
		assertEquals(avatar, BaseApplication.getInstance().getUerInfo().getAvatar());
		// Unlike saving the text fields, an avatar change leaves the screen open.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aShortOrTakenNicknameIsRefused() {
		synchronized (server.store) {
			server.store.addUser("zhao@example.com", "", "", "小赵", "secret66");
		}
		logInToMain("wang@example.com", "小王");
		ChangeInformationActivity edit = Robolectric.buildActivity(ChangeInformationActivity.class).setup().get();
		type(edit, R.id.nick_name, "王");
		tap(edit, R.id.complete);
		// A one-character nickname is refused locally, and no setmessage request is sent.
		assertEquals(edit.getString(R.string.nick_name_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls.contains("dmain/setmessage"));

		type(edit, R.id.nick_name, "小赵");
		tap(edit, R.id.complete);
		// 小赵 is already taken, so the request goes out and the refusal comes back as change_fial.
		waitUntil(() -> edit.getString(R.string.change_fial).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.calls.contains("dmain/setmessage"));
		assertFalse(edit.isFinishing());
	}
}
