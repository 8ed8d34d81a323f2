/*
 * Publishes an image post from a DraftItem in the background, one upload at a time. next starts an
 * upload on a new thread; the success message appends the returned PicBean and calls next again.
 * Once every chosen photo has a PicBean, next sends the publish request instead. The size of
 * picBeanList is the resume point, so a draft that failed halfway only uploads its remaining
 * photos. Each start gets its own PublishHandler.
 */
package com.garneren.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garneren.http.api.DmainPublishHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.models.DraftItem;
import com.garneren.models.ProgressData;
import com.garneren.models.dmain.PicBean;
import com.garneren.ui.activity.PublishStatusActivity;
import com.garneren.utils.LogOut;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台发布图片动态, extra "resend" = DraftItem: 逐张上传choosedPhoto(picBeanList里已有的跳过),
 * 全部上传后dmain/publish. 进度、失败、成功以"progressBroadcast"广播; 失败时先存草稿再广播.
 */
public class PublishStatusService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An intent without a draft, including a null restart intent, does nothing.
		if (intent != null && intent.getSerializableExtra("resend") != null) {
			new PublishHandler((DraftItem) intent.getSerializableExtra("resend"), startId).next();
		}
		return START_NOT_STICKY;
	}

	/**
	 * 广播发布状态: flag 1 发布中(nowSize/totalSize为已发/预计的进度次数), 2 失败, 3 成功.
	 * "EventList"给PersonalHomePageActivity的接收器(它读取该列表).
	 */
	public static void sendProgress(Context context, int flag, int nowSize, int totalSize) {
		// Also used by the video service, so the flag values and extras must stay the same for
		// both.
		ProgressData data = new ProgressData();
		data.flag = flag;
		data.nowSize = nowSize;
		data.totalSize = totalSize;
		Intent intent = new Intent("progressBroadcast");
		intent.putExtra("data", data);
		// Always an empty list.
		intent.putExtra("EventList", new ArrayList<Object>());
		context.sendBroadcast(intent);
	}

	/** 标签列表转为JSON数组字符串 */
	public static String getLabels(List<String> tagList) {
		// A null list becomes "[]" rather than null, so the request always carries an array.
		return tagList == null ? "[]" : new JSONArray(tagList).toString();
	}

	/** 一次发布, 在主线程处理上传和发布的结果; 失败只处理第一次(上传失败可能连发两条) */
	class PublishHandler extends Handler {
		DraftItem item;
		int startId;
		/**
		 * Set on the first failure; after that every message, including progress, is ignored.
		 */
		boolean isFail;
		int nowSize, totalSize;

		PublishHandler(DraftItem item, int startId) {
			this.item = item;
			this.startId = startId;
			if (item.picBeanList == null) {
				item.picBeanList = new ArrayList<PicBean>();
			}
			// 上传时每写10KB发一次进度
			for (int i = item.picBeanList.size(); i < item.choosedPhoto.size(); i++) {
				// Counts only photos not yet uploaded, in whole 10 KB steps. For example, files of
				// 25 KB and 9 KB give 25600/10240 = 2 plus 9216/10240 = 0, so 2 in total; a photo
				// under 10 KB adds nothing.
				totalSize += new File(item.choosedPhoto.get(i).imagePath).length() / 10240;
			}
			sendProgress(PublishStatusService.this, 1, 0, totalSize);
		}

		/** 上传下一张, 都上传了就发布 */
		void next() {
			// The next photo is the first one without a PicBean, because results are appended in
			// upload order.
			final int position = item.picBeanList.size();
			if (position < item.choosedPhoto.size()) {
				new Thread() {
					public void run() {
						DmainPublishHttpHelper.uploadFile(item.choosedPhoto.get(position).imagePath,
								PublishHandler.this, position);
					}
				}.start();
			} else {
				JSONArray pics = new JSONArray();
				try {
					for (PicBean picBean : item.picBeanList) {
						// Each uploaded picture becomes {img_id, width, height}, in upload order.
						pics.put(new JSONObject().put("img_id", picBean.id).put("width", picBean.width)
								.put("height", picBean.height));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DmainPublishHttpHelper.requestPublish(this, item.status, pics.toString(),
						getLabels(item.tagList), item.mLocationBean, 0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (isFail) {
				return;
			}
			switch (msg.what) {
			case HandlerParamsConfig.HANDLER_POST_PROGRESS:
				// Counts every progress message; nowSize is not capped at totalSize.
				sendProgress(PublishStatusService.this, 1, ++nowSize, totalSize);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_SUCCESS:
				item.picBeanList.add((PicBean) msg.obj);
				next();
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_PUBLISH_SUCCESS:
				// Success reports nowSize equal to totalSize so the progress bar ends full.
				sendProgress(PublishStatusService.this, 3, totalSize, totalSize);
				stopSelf(startId);
				break;
			case HandlerParamsConfig.HANDLER_REQUEST_UPLOADIMAG_FAIL:
			case HandlerParamsConfig.HANDLER_REQUEST_PUBLISH_FAIL:
				LogOut.i("zyx", "发布失败 " + msg.what + " " + msg.obj);
				isFail = true;
				// The draft is saved with picBeanList as it stands, so a resend skips photos
				// already uploaded.
				PublishStatusActivity.saveDraft(PublishStatusService.this, item);
				sendProgress(PublishStatusService.this, 2, nowSize, totalSize);
				// stopSelf(startId) stops the service only if no later start has arrived, so a
				// newer publish keeps it running.
				stopSelf(startId);
				break;
			default:
				break;
			}
		}
	}
}
