/*
 * Downloads the bound account's avatar from head_url into the cache folder, uploads it, then asks
 * the server to use the uploaded image as the head. The download and upload run on a worker
 * thread, and every result comes back to the main-thread handler. After a successful upload the
 * handler chains the head change; any other message, a failed download included, ends the service.
 */
package com.garneren.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.garneren.http.api.DmainHttpHelper;
import com.garneren.http.api.DmainPublishHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.models.dmain.PicBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 注册成功后把绑定的微信/微博头像(extra "head_url")下载、上传并设为用户头像; 没有head_url时直接结束
 */
public class UpLoadHeadIcon extends Service {

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 上传成功, 用图片id修改头像
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_SUCCESS:
				PicBean picBean = (PicBean) msg.obj;
				// Sends the head change through this same handler, so its result falls into the
				// default branch and stops the service.
				DmainHttpHelper.requestModofyHead(handler, picBean.id);
				break;
			// 上传进度
			case 2015020102:
				// Ignoring progress keeps it out of the default branch, which would stop the
				// service early.
				break;
			// 上传失败, 修改头像成功或失败
			default:
				LogOut.i("zyx", "UpLoadHeadIcon what=" + msg.what);
				stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String headUrl = intent == null ? null : intent.getStringExtra("head_url");
		if (TextUtils.isEmpty(headUrl)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A fixed name in the cache folder, so each run overwrites the previous download.
		final File file = new File(getCacheDir(), "head_icon.jpg");
		// 下载和上传都是同步网络请求, 放在子线程
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(headUrl).openConnection();
					InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
					os.close();
					is.close();
				} catch (Exception e) {
					LogOut.i("zyx", "UpLoadHeadIcon download " + e.toString());
					// Reuses the upload-failure code so the handler's default branch stops the
					// service.
					HandlerUtils.sendMessage(handler, HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_FAIL);
					return;
				}
				// Reached only after a complete download; the upload posts its result to handler.
				DmainPublishHttpHelper.uploadFile(file.getAbsolutePath(), handler, 0);
			}
		}.start();
		return START_NOT_STICKY;
	}
}
