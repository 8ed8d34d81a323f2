package com.garneren.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.service.PublishStatusService;
import com.garneren.ui.fragment.mainactivity.HomeFragment;
import com.garneren.ui.fragment.mainactivity.HomeFragmentTest;
import com.garneren.service.PublishVideoStatusService;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.FilePathManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garneren.support.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

public class PublishStatusActivityTest extends AppTest {

	/** Home's "+", pictures, two picked, compose with text, a tag and the phone's location, publish. */
	@Test
	public void publishPicturesShowsTheStateOnHome() throws Exception {
		DeviceMediaStore.install();
		DeviceMediaStore.addPicture("Camera", "a", 640, 480);
		DeviceMediaStore.addPicture("Camera", "b", 480, 640);
		placePhone();
		MainActivity main = logInToMain("ann@example.com", "Ann");
		tap(main, R.id.add);
		ClickAddIconActivity add = next(main, ClickAddIconActivity.class);
		tap(add, R.id.photo);
		PhotoActivity photo = next(add, PhotoActivity.class);
		GridView grid = (GridView) photo.findViewById(R.id.grid_view);
		// Two album pictures give three grid cells; cells 1 and 2 are picked, and cell 0 holds no
		// picture.
		waitUntil(() -> grid.getChildCount() == 3);
		grid.getChildAt(1).findViewById(R.id.check).performClick();
		grid.getChildAt(2).findViewById(R.id.check).performClick();
		// The next button counts the picks, so two checks read "下一步(2)".
		assertEquals("下一步(2)", ((TextView) photo.findViewById(R.id.num_tv)).getText().toString());
		tap(photo, R.id.next);
		PublishStatusActivity compose = next(photo, PublishStatusActivity.class);
		type(compose, R.id.edittext, "春天来了");
		tap(compose, R.id.add_tv);
		// The tag is entered in the latest alert dialog, whose view is the text field.
		AlertDialog tag = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(tag).getView()).setText("花");
		tag.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tap(compose, R.id.send);
		// The send only queues the service; running it here is what performs the upload and the
		// publish call.
		startService(PublishStatusService.class);
		waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject event;
		synchronized (server.store) {
			// Only one event exists, so index 0 is the state just published.
			event = server.store.events.get(0);
		}
		assertEquals("春天来了", event.get("content").getAsString());
		JsonArray pics = JsonParser.parseString(event.get("pics").getAsString()).getAsJsonArray();
		assertEquals(2, pics.size());
		// the newest picture comes first in the album
		assertEquals(480, pics.get(0).getAsJsonObject().get("width").getAsInt());
		assertEquals(640, pics.get(1).getAsJsonObject().get("width").getAsInt());
		// Tags are stored inside label_info, so the test only checks that it contains the tag.
		assertTrue(event.get("label_info").getAsString().contains("花"));
		// The longitude comes from placePhone's fix of 116.31.
		assertEquals("116.31", event.get("longitude").getAsString());
		// back on Home, not in the picker, and Home asks for the feeds again
		assertTrue(compose.isFinishing() && photo.isFinishing());
		// Home must ask for the feeds again after the publish call, not just before it.
		waitUntil(() -> server.calls.lastIndexOf("dmain/homepage") > server.calls.indexOf("dmain/publish"));

		// the publisher's own state shows in the friends tab; its detail shows the text and the pictures read from the stand-in
		((ViewPager) main.findViewById(R.id.m_view_pager)).setCurrentItem(0);
		// a tap on Home's bottom tab refreshes the tab on screen
		tap(main, R.id.home);
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		// The friends tab's list lives in its own pull-to-refresh view, so the real ListView is
		// taken from it.
		ListView rows = home.mHomeFragment_Index2.listView.getRefreshableView();
		waitUntil(() -> HomeFragmentTest.row(rows, "春天来了") >= 0);
		pause(510);
		View row = rows.getChildAt(HomeFragmentTest.row(rows, "春天来了"));
		// An item click is used rather than a tap on the row, since the list routes row clicks
		// through performItemClick.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		StateDetailActivity detail = next(main, StateDetailActivity.class);
		waitUntil(() -> texts(detail.findViewById(R.id.listview)).contains("春天来了"));
		ViewGroup shown = (ViewGroup) detail.findViewById(R.id.pic_ll);
		assertEquals(2, shown.getChildCount());
		ImageView first = (ImageView) shown.getChildAt(0);
		// Each shown picture is tagged with its img_id, so the first one must be the first stored
		// picture.
		assertEquals(pics.get(0).getAsJsonObject().get("img_id").getAsString(), first.getTag());
		waitUntil(() -> first.getDrawable() instanceof BitmapDrawable);
		// the 480 x 640 picture, as uploaded
		Bitmap read = ((BitmapDrawable) first.getDrawable()).getBitmap();
		// A portrait bitmap shows that the 480 x 640 picture came back uploaded as it was, not
		// turned.
		assertTrue(read.getHeight() > read.getWidth());
	}

	/** The compose screen over the picker, with the album's newest picture picked. */
	static PublishStatusActivity compose(MainActivity main) throws Exception {
		DeviceMediaStore.install();
		DeviceMediaStore.addPicture("Camera", "a", 64, 48);
		PhotoActivity photo = PhotoActivityTest.openPicker(main);
		PhotoActivityTest.grid(photo, 2).getChildAt(1).findViewById(R.id.check).performClick();
		tap(photo, R.id.next);
		return next(photo, PublishStatusActivity.class);
	}

	/** No fix on the phone: the IP's place, asked in the dialog, then sent with it. */
	@Test
	public void withoutAFixTheIpPlaceIsOffered() throws Exception {
		JsonObject place = new JsonObject();
		place.addProperty("country", "中国");
		place.addProperty("state", "广东省");
		place.addProperty("city", "深圳市");
		synchronized (server.store) {
			server.store.ipPlace = place;
		}
		PublishStatusActivity compose = compose(logInToMain("bo@example.com", "Bo"));
		TextView location = (TextView) compose.findViewById(R.id.location_tv);
		// The location field fills from the IP place's city once the phone has no fix.
		waitUntil(() -> location.getText().toString().equals("深圳市"));
		tap(compose, R.id.send);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// The send dialog states the place that will be sent before anything is published.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("当前位置：深圳市"));
		dialog.findViewById(R.id.send_ll).performClick();
		startService(PublishStatusService.class);
		waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.store) {
			// The IP place's city goes out as city_id.
			assertEquals("深圳市", server.store.events.get(0).get("city_id").getAsString());
		}
	}

	/** A picture removed in the full-size view leaves the compose screen and, through FreshPhoto, the picker. */
	@Test
	public void removeAPickedPicture() throws Exception {
		DeviceMediaStore.install();
		DeviceMediaStore.addPicture("Camera", "a", 64, 48);
		DeviceMediaStore.addPicture("Camera", "b", 64, 48);
		PhotoActivity photo = PhotoActivityTest.openPicker(logInToMain("di@example.com", "Di"));
		GridView grid = PhotoActivityTest.grid(photo, 3);
		grid.getChildAt(1).findViewById(R.id.check).performClick();
		grid.getChildAt(2).findViewById(R.id.check).performClick();
		tap(photo, R.id.next);
		PublishStatusActivity compose = next(photo, PublishStatusActivity.class);
		tap(compose, R.id.garneren_pic_2);
		// The intent is peeked before next() takes the started activity, so it can both rebuild
		// the viewer and carry the result back.
		Intent opened = shadowOf(compose).peekNextStartedActivity();
		DeletePicActivity delete = next(compose, DeletePicActivity.class);
		assertEquals("2/2", ((TextView) delete.findViewById(R.id.pic_num)).getText().toString());
		// A second copy is built from the same intent and recreated, to check that it still loads
		// its picture after a turn. The delete itself is done on the first copy.
		DeletePicActivity turned = Robolectric.buildActivity(DeletePicActivity.class, opened).setup().recreate().get();
		waitUntil(() -> ((ImageView) turned.findViewById(R.id.iv)).getDrawable() != null);
		tap(delete, R.id.delete);
		tap(delete, R.id.back);
		// Robolectric does not deliver results between activities, so the delete screen's result
		// is handed to compose by hand.
		shadowOf(compose).receiveResult(opened, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
		assertEquals(android.view.View.GONE, compose.findViewById(R.id.garneren_pic_2).getVisibility());
		// The static fields tell the picker what is still picked: here only b.jpg remains.
		assertTrue(PublishStatusActivity.isNeedFresh);
		assertEquals(1, PublishStatusActivity.FreshPhoto.size());
		assertTrue(PublishStatusActivity.FreshPhoto.get(0).imagePath.endsWith("/b.jpg"));
	}

	/** The recorder's final mp4 composed and published: the video, a thumbnail frame, dmain/publishmovie; the thumbnail read back by movie id. */
	@Test
	public void publishAVideo() throws Exception {
		placePhone();
		MainActivity main = logInToMain("cy@example.com", "Cy");
		File video = new File(FilePathManager.finalVideoPath, "final.mp4");
		video.getParentFile().mkdirs();
		// 30000 zero bytes give the file a known size. The retriever stub supplies a 4000 ms
		// duration, since the bytes are not a real video.
		Files.write(video.toPath(), new byte[30000]);
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		// as RecorderActivity hands its result on
		Bundle extra = new Bundle();
		extra.putString("finalPath", video.getPath());
		// The true flag and the finalPath extra open compose in its video mode.
		ActivityUtils.startPublishStatusActivity(main, extra, true);
		PublishStatusActivity compose = next(main, PublishStatusActivity.class);
		type(compose, R.id.edittext, "看海");
		tap(compose, R.id.send);
		startService(PublishVideoStatusService.class);
		waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject movie;
		synchronized (server.store) {
			JsonObject event = server.store.events.get(0);
			// Type "5" marks a video state.
			assertEquals("5", event.get("type").getAsString());
			movie = JsonParser.parseString(event.get("movie").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
		}
		assertEquals("4000", movie.get("movie_duration").getAsString());
		// 30000 bytes are 29.3 KiB, and the stored size is 29 whole KiB, 29696 bytes.
		assertEquals(29 * 1024, movie.get("movie_size").getAsInt());
		assertTrue(server.calls.contains("image/uploadVideo"));
		// The recorded file is removed once it has been published.
		assertFalse(video.exists());
		// The thumbnail is read back by movie id through the same loader the app uses; 640 wide is
		// the frame the server stored.
		Bitmap thumbnail = ImageLoader.getInstance().loadImageSync(UrlManager.getReadThumbnailUrl(movie.get("movie_id").getAsString()));
		assertEquals(640, thumbnail.getWidth());
	}

	/** A network fix in Beijing, for the AMap stand-in. */
	static void placePhone() {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/** Runs the publish service the app started last, as Android would. */
	static <T extends android.app.Service> T startService(Class<T> cls) {
		// Service intents started earlier for other classes are skipped and dropped from the
		// queue.
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(cls.getName()));
		// The service is created and started once with flags 0 and start id 1, as the system would
		// do for a first start.
		return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
	}
}
