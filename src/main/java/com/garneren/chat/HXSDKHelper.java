/*
 * Keeps one Easemob helper reachable through a static field that the constructor sets, so
 * getInstance returns the most recently created instance. onInit stores the application context,
 * asks the subclass for its model and creates the notifier, but only on the first call. The
 * notifier uses that context, so it must not be used before onInit.
 */
package com.garneren.chat;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * 环信SDK的辅助类：BaseApplication创建唯一的实例，新消息到达时用getNotifier()提示。
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper me;
	protected Context appContext;
	protected HXSDKModel hxModel;
	private HXNotifier notifier;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	protected abstract HXSDKModel createModel();

	/**
	 * 初始化，只执行一次
	 */
	public synchronized boolean onInit(Context context) {
		// appContext doubles as the "already initialised" flag. synchronized stops two first calls
		// from both running the setup.
		if (appContext != null) {
			return true;
		}
		// The application context is kept instead of the caller's, so the helper does not hold on
		// to an activity.
		appContext = context.getApplicationContext();
		hxModel = createModel();
		notifier = new HXNotifier();
		return true;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 新消息提示：振动并播放系统通知音
	 */
	public class HXNotifier {
		public void viberateAndPlayTone() {
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// Android reads the pattern as wait 0 ms, vibrate 180, pause 80, vibrate 120; -1
				// plays it once without repeating.
				vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			}
			Ringtone ringtone = RingtoneManager.getRingtone(appContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}
}
