/*
 * Reads images from the system media store and groups them into albums, caching the result until a
 * refresh is requested. getHelper returns one process-wide instance. init must be called with a
 * Context before getImagesBucketList, because both the query and the "all" title need it. Each
 * image row is added to its folder's bucket and to the shared "all" bucket, so the same ImageItem
 * object sits in two lists.
 */
package com.garneren.photo.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.garneren.R;
import com.garneren.models.ImageBucket;
import com.garneren.models.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读取相册: 第0个相册为全部图片, 之后每个文件夹一个相册, 图片按添加时间从新到旧.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context so the singleton does not hold an Activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * refresh为true或从未读取时重新查询媒体库. 没有图片时也返回一个空的"全部"相册.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// With refresh false, the same list object is returned every time, so a caller that
		// modifies it modifies the cached copy.
		if (!refresh && bucketList != null) {
			return bucketList;
		}
		ImageBucket all = newBucket(context.getResources().getString(R.string.all));
		// LinkedHashMap keeps buckets in the order their first image appears; with the DESC sort,
		// the folder holding the newest image comes first.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (cursor != null && cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			// 缩略图直接使用原图路径, 由图片加载器缩放
			item.thumbnailPath = item.imagePath;
			item.date = cursor.getInt(4);
			// Keyed by BUCKET_ID rather than display name, so two folders with the same name stay
			// separate albums.
			ImageBucket bucket = buckets.get(cursor.getString(2));
			if (bucket == null) {
				bucket = newBucket(cursor.getString(3));
				buckets.put(cursor.getString(2), bucket);
			}
			bucket.imageList.add(item);
			bucket.count++;
			all.imageList.add(item);
			all.count++;
		}
		if (cursor != null) {
			cursor.close();
		}
		bucketList = new ArrayList<ImageBucket>();
		// "all" is always at index 0, even when the query returns nothing or a null cursor, so the
		// returned list is never empty.
		bucketList.add(all);
		bucketList.addAll(buckets.values());
		return bucketList;
	}

	private ImageBucket newBucket(String name) {
		ImageBucket bucket = new ImageBucket();
		bucket.bucketName = name;
		bucket.imageList = new ArrayList<ImageItem>();
		return bucket;
	}
}
