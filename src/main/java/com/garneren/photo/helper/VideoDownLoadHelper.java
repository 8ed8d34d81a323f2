/*
 * Downloads a video by id on a new thread into the cover folder as movieId.mp4 and reports through
 * the handler, with the local path as obj on the cached and done codes. An existing file is
 * treated as complete and returned at once, with no network request.
 */
package com.garneren.photo.helper;

import android.os.Handler;

import com.garneren.http.zk.UrlManager;
import com.garneren.utils.FilePathManager;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 视频下载：已缓存 2015020151，下载完成 2015020152，失败 2015020153，obj 为本地路径
 */
public class VideoDownLoadHelper {

	public static void downLoadVideo(final String movieId, final Handler handler) {
		// This final name doubles as the cache check, so only a finished download may ever carry
		// it.
		final File file = new File(FilePathManager.coverPath, movieId + ".mp4");
		if (file.exists()) {
			HandlerUtils.sendMessage(handler, 2015020151, file.getPath());
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// 先写临时文件，下载完整后再改名，避免缓存半个视频
				File tmp = new File(FilePathManager.coverPath, movieId + ".tmp");
				try {
					file.getParentFile().mkdirs();
					InputStream in = new URL(UrlManager.getReadVideoUrl(movieId)).openStream();
					OutputStream out = new FileOutputStream(tmp);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					// A failed rename counts as a failed download: the tmp file is removed and the
					// fail code is sent.
					if (!tmp.renameTo(file))
						throw new Exception("rename fail");
					HandlerUtils.sendMessage(handler, 2015020152, file.getPath());
				} catch (Exception e) {
					LogOut.i("VideoDownLoadHelper", "downLoadVideo error=" + e.toString());
					// Removes partial data so the next attempt starts from an empty file.
					tmp.delete();
					HandlerUtils.sendMessage(handler, 2015020153);
				}
			}
		}.start();
	}
}
