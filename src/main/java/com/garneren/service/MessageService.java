/*
 * Polls unread counts while running. Each start resets a one-minute repeating task, and results
 * come back on the same main-thread handler that reschedules the poll. The counts are compared
 * with those kept in BaseApplication. Only a change updates them and broadcasts "messageBroadcast"
 * carrying totalMsg and letterMsg.
 */
package com.garneren.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.garneren.BaseApplication;
import com.garneren.http.api.DmessageHttpHelper;
import com.garneren.utils.LogOut;

/**
 * 消息数轮询：MainActivity运行期间每分钟请求一次未读数（通知+私信），
 * 有变化时更新BaseApplication并发送"messageBroadcast"。每次startService都立即请求一次（收到推送时）。
 */
public class MessageService extends Service {
	private static final long INTERVAL = 60 * 1000;

	Runnable pollTask = new Runnable() {

		@Override
		public void run() {
			DmessageHttpHelper.requestGetNotiIndex(handler);
			// Reschedules itself after each request, so polling repeats every INTERVAL until the
			// callback is removed.
			handler.postDelayed(this, INTERVAL);
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2015020067:
				int totalMsg = msg.arg1;
				// obj must carry the letter count as an Integer; any other type throws here.
				int letterMsg = (Integer) msg.obj;
				BaseApplication app = BaseApplication.getInstance();
				// Equal counts send nothing, so listeners only hear about changes.
				if (totalMsg == app.totalMsg && letterMsg == app.letterMsg) {
					break;
				}
				LogOut.i("HX", "未读数变化 " + totalMsg + " " + letterMsg);
				app.totalMsg = totalMsg;
				app.letterMsg = letterMsg;
				Intent intent = new Intent("messageBroadcast");
				Bundle bundle = new Bundle();
				bundle.putInt("totalMsg", totalMsg);
				bundle.putInt("letterMsg", letterMsg);
				intent.putExtras(bundle);
				sendBroadcast(intent);
				break;
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first means only one poll is ever pending, however many times the service is
		// started.
		handler.removeCallbacks(pollTask);
		handler.postDelayed(pollTask, INTERVAL);
		// startId is 1 only for the first start of this service instance, so every later start
		// forces an immediate request.
		if (startId > 1) {
			// 已在运行时的启动来自推送：马上刷新
			DmessageHttpHelper.requestGetNotiIndex(handler);
		}
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(pollTask);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
