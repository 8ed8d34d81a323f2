/*
 * Every directory sits under rootPath on external storage and ends with a slash, so file names can
 * be appended directly. The strings are built once, when the class loads, and nothing here creates
 * the directories.
 */
package com.garneren.utils;

import android.os.Environment;

/**
 * 应用在SD卡上的目录
 */
public class FilePathManager {

	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/garneren/";
	/** 图片缓存 */
	public static final String coverPath = rootPath + "cover/";
	/** 拍照临时目录 */
	public static final String tmpPath = rootPath + "tmp/";
	/** 保存的图片 */
	public static final String collectionPicPath = rootPath + "collection/";
	/** 录制的视频分段 */
	public static final String videoPath = rootPath + "video/";
	/** 合成后的视频 */
	public static final String finalVideoPath = rootPath + "finalvideo/";
	/** 日志 */
	public static final String logPath = rootPath + "log/";
}
