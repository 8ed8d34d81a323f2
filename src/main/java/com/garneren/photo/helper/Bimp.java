/*
 * Static helpers that write bitmaps and files into FilePathManager folders and fetch remote images
 * through the ImageLoader disk cache. Both collection savers ask the media scanner to index the
 * new file so it appears in the gallery. The Handler-based saver reports results through message
 * codes. saveBitmap and loadImageFromUrl instead throw IOException to their callers.
 */
package com.garneren.photo.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.garneren.utils.FilePathManager;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片的保存与下载
 */
public class Bimp {

	/**
	 * 上传前把图片压缩到一个新的临时文件，上传后由调用者删除
	 */
	public static File saveBitmap(Bitmap bm) throws IOException {
		File dir = new File(FilePathManager.tmpPath);
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 80, unlike the quality 100 used by the Handler-based collection saver.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.flush();
		out.close();
		return file;
	}

	/**
	 * 拍照图片复制到收藏目录，返回新路径
	 */
	public static String saveCollectionBitmap(String path, String name, Context context) {
		File dir = new File(FilePathManager.collectionPicPath);
		dir.mkdirs();
		// Any existing file with this name is overwritten.
		File file = new File(dir, name + ".jpg");
		try {
			InputStream in = new FileInputStream(path);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			LogOut.i("Bimp", "saveCollectionBitmap error=" + e.toString());
			file.delete();
			return null;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getPath();
	}

	/**
	 * 保存查看的图片：已存在 2015020043，成功 2015020044，失败 2015020045
	 */
	public static void saveCollectionBitmap(Bitmap bm, String imgId, Handler handler, Context context) {
		File dir = new File(FilePathManager.collectionPicPath);
		File file = new File(dir, imgId + ".jpg");
		// Checked before mkdirs, so the same imgId is never written twice; the caller gets the
		// "exists" code instead.
		if (file.exists()) {
			HandlerUtils.sendMessage(handler, 2015020043);
			return;
		}
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// Full quality 100, unlike the 80 used for upload files.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			HandlerUtils.sendMessage(handler, 2015020044);
		} catch (IOException e) {
			LogOut.i("Bimp", "saveCollectionBitmap error=" + e.toString());
			file.delete();
			HandlerUtils.sendMessage(handler, 2015020045);
		}
	}

	/**
	 * 下载图片存入ImageLoader的磁盘缓存，之后用同一地址显示时直接读缓存
	 */
	public static Bitmap loadImageFromUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			// Streams the download straight into the disk cache under the URL as key, so nothing
			// is decoded until the file is complete.
			ImageLoader.getInstance().getDiskCache().save(url, in, null);
		} finally {
			in.close();
		}
		// Decodes the cached file at full size; BitmapFactory returns null if the data is not a
		// decodable image.
		return BitmapFactory.decodeFile(ImageLoader.getInstance().getDiskCache().get(url).getPath());
	}
}
