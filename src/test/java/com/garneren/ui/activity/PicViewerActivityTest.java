/*
 * Drives the picture viewer end to end against the test server. A shared helper seeds a state with
 * two pictures and logs in as another user. It then opens the state's detail, taps its first
 * picture and swipes to the second page. The tests then praise and save that picture, force the
 * save and the praise to fail, and rebuild the viewer as after a turn of the screen.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.server.Store;
import com.garneren.support.AppTest;
import com.garneren.ui.fragment.mainactivity.HomeFragmentTest;
import com.garneren.utils.FilePathManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PicViewerActivityTest extends AppTest {

	/** The viewer on the second picture of 小白's state, opened from its detail. */
	PicViewerActivity viewer() throws Exception {
		// The store is locked while it is seeded, since the server reads it from its own thread.
		synchronized (server.store) {
			Store.User b = server.store.addUser("b@example.com", "", "", "小白", "secret66");
			server.store.addEvent(b, "两张照片").addProperty("pics",
					"[{\"img_id\":\"p1\",\"width\":\"640\",\"height\":\"480\"},{\"img_id\":\"p2\",\"width\":\"640\",\"height\":\"480\"}]");
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// A real 64 x 48 JPEG is written so the image loader has something it can decode; both
			// pictures share the same bytes.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
			// Media is stored under the picture's img_id plus ".jpg", matching the ids p1 and p2
			// in the event's pics.
			server.store.media.put("p1.jpg", jpeg.toByteArray());
			server.store.media.put("p2.jpg", jpeg.toByteArray());
		}
		// the saved pictures' folder outlives a test
		new File(FilePathManager.collectionPicPath, "p2.jpg").delete();
		MainActivity main = logInToMain("a@example.com", "小安");
		StateDetailActivity detail = HomeFragmentTest.openState(main, "两张照片");
		pause(510);
		((ViewGroup) detail.findViewById(R.id.pic_ll)).getChildAt(0).performClick();
		PicViewerActivity viewer = next(detail, PicViewerActivity.class);
		// The counter is one-based over the pictures, so the first of two reads "1/2".
		assertEquals("1/2", text(viewer, R.id.pic_num));
		((ViewPager) viewer.findViewById(R.id.vPager)).setCurrentItem(1);
		assertEquals("2/2", text(viewer, R.id.pic_num));
		return viewer;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theViewerSwipesPraisesAndSavesThePictureOnce() throws Exception {
		PicViewerActivity viewer = viewer();
		tap(viewer, R.id.praise_btn);
		assertEquals("1", text(viewer, R.id.praise_num));
		// The praise must reach the server, which records liker "2" on event "1".
		waitUntil(() -> server.store.likers("1").contains("2"));
		tap(viewer, R.id.save);
		// The first save writes the file and reports success.
		waitUntil(() -> viewer.getString(R.string.pic_save_sucess).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(FilePathManager.collectionPicPath, "p2.jpg").exists());
		tap(viewer, R.id.save);
		// The second save finds the file already there, which is why the helper deletes it before
		// each test.
		waitUntil(() -> viewer.getString(R.string.pic_exist).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedSaveOrPraiseIsToldAndThePraiseRolledBack() throws Exception {
		PicViewerActivity viewer = viewer();
		// the pictures' folder cannot be made: a file has its name
		File folder = new File(FilePathManager.collectionPicPath);
		// The real folder is moved aside and a plain file is put at its path, so the save cannot
		// create its folder; the finally block restores the folder for later tests.
		File kept = new File(folder.getPath() + ".kept");
		folder.getParentFile().mkdirs();
		folder.renameTo(kept);
		new FileOutputStream(folder).close();
		try {
			tap(viewer, R.id.save);
			waitUntil(() -> viewer.getString(R.string.pic_save_fail).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			folder.delete();
			kept.renameTo(folder);
		}
		// With the server down, the praise shows 1 at once and then falls back to 0 once the
		// request fails.
		server.stop();
		tap(viewer, R.id.praise_btn);
		assertEquals("1", text(viewer, R.id.praise_num));
		waitUntil(() -> "0".equals(text(viewer, R.id.praise_num)));
		assertEquals(viewer.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTurnedViewerStillShowsItsPicturesAndClosesOnATap() throws Exception {
		// The viewer is rebuilt from the same intent, and then recreate() destroys and rebuilds it
		// as a turn of the screen would. Its pages therefore come back through the fragment's
		// empty constructor and their saved arguments.
		ActivityController<PicViewerActivity> turned = Robolectric.buildActivity(PicViewerActivity.class, viewer().getIntent()).setup().recreate();
		waitUntil(() -> ((ImageView) turned.get().findViewById(R.id.iv)).getDrawable() != null);
		tap(turned.get(), R.id.iv);
		// Only a page opened with its close-on-tap choice set finishes the activity on a tap.
		assertTrue(turned.get().isFinishing());
	}
}
