/*
 * Publishes a video post from a DraftItem in three ordered steps driven by next: upload the video,
 * upload a thumbnail frame, then send the publish request. Each step's success stores its id and
 * calls next, which runs the first step whose id is still missing. videoId is stored on the draft,
 * so a saved draft resumes at the thumbnail step. thumbnailId lives only on the handler, so the
 * thumbnail is always uploaded again.
 */
package com.garneren.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garneren.http.api.DmainPublishHttpHelper;
import com.garneren.http.api.DmainPublishVideoHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.models.DraftItem;
import com.garneren.models.dmain.PicBean;
import com.garneren.photo.helper.Bimp;
import com.garneren.ui.activity.PublishStatusActivity;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.io.File;

/**
 * 后台发布视频动态, extra "resend" = DraftItem: 上传视频(videoId已有则跳过), 上传一帧缩略图,
 * 再dmain/publishmovie. 广播与PublishStatusService相同; 失败时先存草稿(带已上传的videoId).
 */
public class PublishVideoStatusService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getSerializableExtra("resend") != null) {
			new PublishHandler((DraftItem) intent.getSerializableExtra("resend"), startId).next();
		}
		return START_NOT_STICKY;
	}

	/** 一次发布, 在主线程处理各步结果; 失败只处理第一次 */
	class PublishHandler extends Handler {
		DraftItem item;
		int startId;
		/**
		 * Null until the thumbnail upload succeeds; it is not part of the draft and is lost on
		 * failure.
		 */
		String thumbnailId;
		boolean isFail;
		int nowSize, totalSize;

		PublishHandler(DraftItem item, int startId) {
			this.item = item;
			this.startId = startId;
			// 上传时每写10KB发一次进度
			if (TextUtils.isEmpty(item.videoId)) {
				// Only the video upload is counted, so a draft that already has a videoId starts
				// with a total of 0. For example, a 5 MB file gives 5242880 / 10240 = 512 steps.
				totalSize = (int) (new File(item.file).length() / 10240);
			}
			PublishStatusService.sendProgress(PublishVideoStatusService.this, 1, 0, totalSize);
		}

		/** 视频 -> 缩略图 -> 发布 */
		void next() {
			if (TextUtils.isEmpty(item.videoId)) {
				new Thread() {
					public void run() {
						DmainPublishVideoHttpHelper.uploadVideo(item.file, PublishHandler.this);
					}
				}.start();
			} else if (thumbnailId == null) {
				new Thread() {
					public void run() {
						// Runs on the worker thread because it reads the video file; it returns
						// null when no frame can be read.
						Bitmap frame = ThumbnailUtils.createVideoThumbnail(item.file, MediaStore.Images.Thumbnails.MINI_KIND);
						try {
							// 取不到帧时用640x480的空白图
							File thumbnail = Bimp.saveBitmap(frame != null ? frame : Bitmap.createBitmap(640, 480,
									Bitmap.Config.RGB_565));
							// The upload result comes back as UPLOADIMAG_SUCCESS and is read as
							// the thumbnail id.
							DmainPublishHttpHelper.uploadFile(thumbnail.getPath(), PublishHandler.this, 0);
							// uploadFile runs synchronously on this thread, so the temporary JPEG
							// can be deleted as soon as it returns.
							thumbnail.delete();
						} catch (Exception e) {
							e.printStackTrace();
							// Any error while saving or uploading the frame becomes an
							// image-upload failure and goes through the same draft-saving path.
							HandlerUtils.sendMessage(PublishHandler.this, HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_FAIL);
						}
					}
				}.start();
			} else {
				DmainPublishVideoHttpHelper.requestPublishVideo(this, item.status, item.file, item.videoId, thumbnailId,
						PublishStatusService.getLabels(item.tagList), item.mLocationBean, 0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (isFail) {
				return;
			}
			switch (msg.what) {
			case HandlerParamsConfig.HANDLER_POST_PROGRESS:
				PublishStatusService.sendProgress(PublishVideoStatusService.this, 1, ++nowSize, totalSize);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADVIDEO_SUCCESS:
				// Stored on the draft so that a later draft save keeps the uploaded video.
				item.videoId = (String) msg.obj;
				next();
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_SUCCESS:
				thumbnailId = ((PicBean) msg.obj).id;
				next();
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_PUBLISHMOVIE_SUCCESS:
				// 已发布, 本地视频不再需要
				new File(item.file).delete();
				PublishStatusService.sendProgress(PublishVideoStatusService.this, 3, totalSize, totalSize);
				stopSelf(startId);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADVIDEO_FAIL:
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_FAIL:
			case HandlerParamsConfig.HANDLER_REQUEST_PUBLISHMOVIE_FAIL:
				LogOut.i("zyx", "发布视频失败 " + msg.what + " " + msg.obj);
				isFail = true;
				// videoId is already set by now, so a resend skips the video upload.
				PublishStatusActivity.saveDraft(PublishVideoStatusService.this, item);
				PublishStatusService.sendProgress(PublishVideoStatusService.this, 2, nowSize, totalSize);
				// Stops only if this is the latest start; a newer publish keeps the service
				// running.
				stopSelf(startId);
				break;
			default:
				break;
			}
		}
	}
}
