/*
 * Drives the video recorder screen under Robolectric: each test builds the activity, makes its
 * preview surface and storage ready through showSurface, then presses and lifts the shoot button
 * with hold to record segments. The shadowed recorder writes no real media, so hold overwrites the
 * segment file named by rec.localPath with a short AAC-only mp4, which gives the join step behind
 * complete input it can parse. The tests then read the progress bar's children, the chronometer
 * fields and the videoBean entries to check how segments are kept. showSurface must run before
 * hold, because it also sets the storage state that shooting depends on.
 */
package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.garneren.R;
import com.garneren.support.AppTest;
import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

public class RecorderActivityTest extends AppTest {

	/** Home's "+", video; torch on, a segment, the front camera, a second segment, complete: one joined mp4 on the compose screen. */
	@Test
	public void recordTwoSegmentsThenCompose() throws Exception {
		// The recorder is reached from a logged-in main screen through the add screen, the same
		// path a user takes.
		MainActivity main = logInToMain("vic@example.com", "Vic");
		tap(main, R.id.add);
		ClickAddIconActivity add = next(main, ClickAddIconActivity.class);
		tap(add, R.id.video);
		RecorderActivity rec = showSurface(next(add, RecorderActivity.class));
		tap(rec, R.id.light);
		assertTrue(((CheckBox) rec.findViewById(R.id.light_cb)).isChecked());
		// Torch mode is read back from the activity's own cameraParameters, so the light tap must
		// reach the camera and not only the checkbox.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, rec.cameraParameters.getFlashMode());
		hold(rec, 1500, 4);
		// Switching cameras opens id 1, which showSurface registered; the light control is hidden
		// for it.
		tap(rec, R.id.camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.GONE, rec.findViewById(R.id.light).getVisibility());
		hold(rec, 2000, 6);
		// Each hold adds one child to the progress bar, so two holds give two.
		assertEquals(2, ((LinearLayout) rec.findViewById(R.id.progressLL)).getChildCount());
		tap(rec, R.id.complete);
		PublishStatusActivity compose = next(rec, PublishStatusActivity.class);
		assertTrue(compose.getIntent().getBooleanExtra("isVideo", false));
		String finalPath = compose.getIntent().getStringExtra("finalPath");
		// The two holds wrote 4 and 6 AAC frames, so a first track with 10 samples shows that both
		// segments went into the joined file.
		assertEquals(10, MovieCreator.build(finalPath).getTracks().get(0).getSamples().size());
		assertTrue(rec.isFinishing());
	}

	/** Complete at 2 s or less: the "too short" toast, nothing joined. */
	@Test
	public void tooShortIsNotCompleted() throws Exception {
		RecorderActivity rec = showSurface(Robolectric.buildActivity(RecorderActivity.class).setup().get());
		// 1200 ms is under the limit, so complete only shows the toast and starts nothing.
		hold(rec, 1200, 3);
		tap(rec, R.id.complete);
		assertEquals("视频太短", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(rec).getNextStartedActivity());
	}

	/** The first delete tap marks the last segment, the second drops it, its file and its time. */
	@Test
	public void deleteTheLastSegment() throws Exception {
		RecorderActivity rec = showSurface(Robolectric.buildActivity(RecorderActivity.class).setup().get());
		hold(rec, 1500, 3);
		hold(rec, 1500, 3);
		File last = new File(rec.localPath);
		assertTrue(last.exists());
		LinearLayout bar = (LinearLayout) rec.findViewById(R.id.progressLL);
		tap(rec, R.id.delete);
		// The first delete tap only dims the last bar child to half alpha; the segment is kept
		// until the second tap.
		assertEquals(0.5f, bar.getChildAt(1).getAlpha(), 0);
		tap(rec, R.id.delete);
		assertEquals(1, bar.getChildCount());
		assertFalse(last.exists());
		// After the drop, the chronometer's second and count are rolled back to the values stored
		// with the remaining segment in videoBean.
		assertEquals(rec.videoBean.get(0).second, rec.mChronometer.second);
		assertEquals(rec.videoBean.get(0).count, rec.mChronometer.count);
	}

	/** An SD card, two cameras, and the preview surface made, as the phone does for the recorder's VideoView. */
	private static RecorderActivity showSurface(RecorderActivity rec) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((VideoView) rec.findViewById(R.id.mVideoView)).getFakeSurfaceHolder();
		// Every callback the VideoView registered is called, first created and then changed to 480
		// by 640, so the recorder gets its surface without a real display.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 480, 640);
		}
		return rec;
	}

	/** Holds the shoot button for ms; the recorder's segment file then holds a small mp4 of the given AAC frames. */
	private static void hold(RecorderActivity rec, long ms, int frames) throws Exception {
		View shoot = rec.findViewById(R.id.shoot);
		// A fresh uptime stamp is taken for each event, so the up comes ms after the down.
		long t = SystemClock.uptimeMillis();
		shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pause(ms);
		t = SystemClock.uptimeMillis();
		shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		// Each frame takes 17 bytes, the 7-byte header copied below plus 10 payload bytes left at
		// zero; for example, 4 frames need 68 bytes.
		byte[] adts = new byte[frames * 17];
		for (int i = 0; i < frames; i++) {
			// 7-byte ADTS header: AAC LC, 44.1 kHz, mono, frame length 17; then 10 payload bytes
			System.arraycopy(new byte[] { (byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x02, 0x3F, (byte) 0xFC }, 0, adts, i * 17, 7);
		}
		Movie movie = new Movie();
		movie.addTrack(new AACTrackImpl(new MemoryDataSourceImpl(adts)));
		// This runs after the up event and replaces whatever the recorder left in the segment file
		// it names in localPath.
		FileChannel out = new RandomAccessFile(rec.localPath, "rw").getChannel();
		new DefaultMp4Builder().build(movie).writeContainer(out);
		out.close();
	}

	/** No SD card: the recorder cannot start, so lifting the finger adds no segment. */
	@Test
	public void withoutAnSdCardShootingAddsNoSegment() {
		RecorderActivity rec = Robolectric.buildActivity(RecorderActivity.class).setup().get();
		// Storage is marked removed after setup and showSurface is never called, so the shoot
		// press finds no card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		View shoot = rec.findViewById(R.id.shoot);
		long t = SystemClock.uptimeMillis();
		shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shoot.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
		// No segment was recorded, so the progress bar stays empty.
		assertEquals(0, ((LinearLayout) rec.findViewById(R.id.progressLL)).getChildCount());
	}
}
