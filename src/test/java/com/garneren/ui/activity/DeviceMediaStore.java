/*
 * Serves picture rows from a static in-memory list to anything that queries the "media" authority,
 * so gallery screens see only the files a test made. `install` clears the list and registers the
 * provider. `addPicture` writes a real JPEG under the public Pictures folder and puts its row at
 * the head of the list. `query` maps every row onto the requested columns, and `delete` drops rows
 * by file path.
 */
package com.garneren.ui.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** Stands in for the device's media store in the tests: the picture rows of files a test puts in the Pictures folder. */
public class DeviceMediaStore extends ContentProvider {

	/**
	 * Static, so the instance Robolectric creates and the static helpers see the same rows. It is
	 * shared across tests until `install` clears it.
	 */
	static final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** Registers the store, empty. */
	public static void install() {
		rows.clear();
		Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
	}

	/** Writes a w×h JPEG into Pictures/<album>/<name>.jpg and adds its row; returns its path. */
	public static String addPicture(String album, String name, int w, int h) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album + "/" + name + ".jpg");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ContentValues row = new ContentValues();
		// _ID counts from 1 and DATE_ADDED from 0 in order of adding. For example, the third
		// picture added gets _ID "3" and DATE_ADDED 2.
		row.put(Media._ID, String.valueOf(rows.size() + 1));
		row.put(Media.DATA, file.getPath());
		// The album name serves as both the bucket id and the bucket's display name.
		row.put(Media.BUCKET_ID, album);
		row.put(Media.BUCKET_DISPLAY_NAME, album);
		row.put(Media.DATE_ADDED, rows.size());
		// Index 0 keeps the newest picture first, which is the order every query returns, since
		// `query` applies no selection or sort.
		rows.add(0, row);
		return file.getPath();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// A column the row does not hold comes back as null.
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = rows.size();
		// Matches args[0] against each stored file path; the result is the number of rows removed,
		// 0 when none matched.
		rows.removeIf(row -> row.getAsString(Media.DATA).equals(args[0]));
		return n - rows.size();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
