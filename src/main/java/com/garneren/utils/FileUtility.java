/*
 * File helpers built on java.io.File and the media store: recursive deletion, existence and size
 * checks, the external storage state and human-readable sizes.
 */
package com.garneren.utils;

import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtility {

	/**
	 * 删除文件或目录下的文件
	 * @param deleteThisPath 目录本身(或这个文件)是否也删除; false时不删单个文件
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
		File file = new File(filePath);
		// Children are always deleted with true, so a directory's whole tree goes; deleteThisPath
		// only decides whether the top directory itself survives. A missing path, or a plain file
		// passed with false, is left alone. listFiles returns null on an I/O error, and then the
		// children are skipped.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				file.delete();
			}
		} else if (deleteThisPath && file.exists()) {
			file.delete();
		}
	}

	/** 删除图片文件及其媒体库记录 */
	public static void deleteImage(String path, Activity activity) throws IOException {
		// The media store row whose DATA column equals path is removed first, then the file
		// itself.
		activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA + "=?", new String[] { path });
		deleteFolderFile(path, true);
	}

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	public static long getFileSizes(String path) {
		File file = new File(path);
		return file.exists() ? file.length() : 0;
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 文件大小的可读形式 */
	public static String setFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		// Examples: 500 gives 500B, 1536 gives 1.50K and 3145728 gives 3.00M.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/** 文件大小(KB) */
	public static int setFileSizeFormatKb(long size) {
		// Integer division truncates, so 2047 bytes gives 1.
		return (int) (size / 1024);
	}
}
