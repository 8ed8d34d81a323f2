/*
 * Tests for the picture picker, reached from Home's "+" and then the photo entry. DeviceMediaStore
 * fills the device's media store with named pictures in albums. The grid always shows a camera
 * tile at index 0 and then the pictures, newest first. The tests cover the six-pick limit and
 * switching albums, picking from the full-size preview, and the camera tile with and without
 * external storage. The picked count lives in the static AdapterPhotoActivity.choosedNum, which
 * openPicker resets because it keeps its value from one test to the next in the same run.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.adapter.AdapterPhotoActivity;
import com.garneren.models.ImageItem;
import com.garneren.support.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhotoActivityTest extends AppTest {

	/** The picker from Home's "+", its first album (all pictures) on the grid. */
	static PhotoActivity openPicker(MainActivity main) {
		// a new process: the picker's static count starts at 0
		AdapterPhotoActivity.choosedNum = 0;
		// The picker is opened through the two screens a user passes, not by building it directly.
		tap(main, R.id.add);
		ClickAddIconActivity add = next(main, ClickAddIconActivity.class);
		tap(add, R.id.photo);
		return next(add, PhotoActivity.class);
	}

	/**
	 * Waits until the grid has laid out exactly `tiles` children, which is the picture count plus
	 * one for the camera tile.
	 */
	static GridView grid(PhotoActivity photo, int tiles) {
		GridView grid = (GridView) photo.findViewById(R.id.grid_view);
		waitUntil(() -> grid.getChildCount() == tiles);
		return grid;
	}

	/** Up to six ticked, the seventh ignored; the album popup switches the grid to one folder. */
	@Test
	public void pickSixAtMostAndSwitchAlbums() throws Exception {
		// Seven pictures: five in Camera, then two in WeiXin added last. This gives 8 grid tiles.
		DeviceMediaStore.install();
		for (int i = 0; i < 5; i++) {
			DeviceMediaStore.addPicture("Camera", "c" + i, 64, 48);
		}
		DeviceMediaStore.addPicture("WeiXin", "w0", 64, 48);
		DeviceMediaStore.addPicture("WeiXin", "w1", 64, 48);
		PhotoActivity photo = openPicker(logInToMain("ann@example.com", "Ann"));
		GridView grid = grid(photo, 8);
		// Ticks tiles 1 to 7, every picture; the seventh tick is over the limit and is ignored.
		for (int i = 1; i <= 7; i++) {
			grid.getChildAt(i).findViewById(R.id.check).performClick();
		}
		// The next button's label carries the picked count, capped at 6.
		assertEquals("下一步(6)", ((TextView) photo.findViewById(R.id.num_tv)).getText().toString());
		assertFalse(((CheckBox) grid.getChildAt(7).findViewById(R.id.iv2)).isChecked());
		assertEquals(6, photo.getChoosedPhoto().size());

		tap(photo, R.id.title);
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView albums = (ListView) popup.getContentView().findViewById(R.id.listview);
		// Three albums: "all pictures", then WeiXin (newest), then Camera.
		waitUntil(() -> albums.getChildCount() == 3);
		assertTrue(texts(albums).contains("WeiXin"));
		// all, then the folders newest first
		albums.performItemClick(albums.getChildAt(1), 1, 0);
		// the camera tile and the two WeiXin pictures; the picks stay
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(6, photo.getChoosedPhoto().size());
		assertTrue(grid.isShown());
	}

	/** A tile opens the full-size preview, whose tick picks the picture in the grid too. */
	@Test
	public void previewAPictureAndPickItThere() throws Exception {
		DeviceMediaStore.install();
		DeviceMediaStore.addPicture("Camera", "a", 64, 48);
		DeviceMediaStore.addPicture("Camera", "b", 64, 48);
		PhotoActivity photo = openPicker(logInToMain("ann@example.com", "Ann"));
		// Two pictures give 3 tiles. Newest first, tile 1 is b and tile 2 is a, the one previewed.
		GridView grid = grid(photo, 3);
		pause(510);
		grid.getChildAt(2).performClick();
		OriginalPicActivity preview = next(photo, OriginalPicActivity.class);
		tap(preview, R.id.check_rl);
		// The tick in the preview is shown at once.
		assertTrue(((CheckBox) preview.findViewById(R.id.check)).isChecked());
		tap(preview, R.id.back);
		assertTrue(preview.isFinishing());
		// Going back from the preview leaves the pick in the grid: one picked, and it is a.jpg.
		assertEquals("下一步(1)", ((TextView) photo.findViewById(R.id.num_tv)).getText().toString());
		assertTrue(photo.getChoosedPhoto().get(0).imagePath.endsWith("/a.jpg"));
	}

	/** The camera tile: no SD card, its toast; else the shot, kept as a picked picture, opens the compose screen. */
	@Test
	public void takeAPhotoThenCompose() throws Exception {
		DeviceMediaStore.install();
		DeviceMediaStore.addPicture("Camera", "a", 64, 48);
		PhotoActivity photo = openPicker(logInToMain("ann@example.com", "Ann"));
		GridView grid = grid(photo, 2);
		// With external storage reported as removed, the camera tile only shows the no-SD-card
		// toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		grid.getChildAt(0).performClick();
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grid.getChildAt(0).performClick();
		// The capture intent carries, in EXTRA_OUTPUT, the file the picker expects the shot to be
		// written to.
		Intent capture = shadowOf(photo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the camera app writes its shot where it was asked to
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Copies the seeded picture's file (its DATA column) to that path, in place of a real
		// camera.
		Files.copy(new File(DeviceMediaStore.rows.get(0).getAsString(MediaStore.Images.Media.DATA)).toPath(), shot.toPath());
		// The result goes back against the capture intent, the way the camera app's finish would
		// deliver it.
		shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, null);
		PublishStatusActivity compose = next(photo, PublishStatusActivity.class);
		@SuppressWarnings("unchecked")
		List<ImageItem> picked = (List<ImageItem>) compose.getIntent().getSerializableExtra(PhotoActivity.CHOOSED_PHOTO);
		assertEquals(1, picked.size());
		assertTrue(new File(picked.get(0).imagePath).exists());
		// The shot file at the requested path no longer exists, while the picked picture's path
		// does.
		assertFalse(shot.exists());
		// The shot counts as the one picked picture.
		assertEquals(1, AdapterPhotoActivity.choosedNum);
		// The grid now holds the camera tile, the seeded picture and the new shot.
		assertEquals(3, grid.getAdapter().getCount());
	}
}
