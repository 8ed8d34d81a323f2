// Stand-in for Tencent XG push's XGPushManager: registration keeps a token made on this device; clicks come from the intent.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context) {
		SharedPreferences prefs = XGPushConfig.prefs(context);
		if (!prefs.contains(XGPushConfig.KEY_TOKEN)) {
			// Here the token is a random UUID made locally, at once; the SDK gets it from the push
			// service, asynchronously.
			prefs.edit().putString(XGPushConfig.KEY_TOKEN, UUID.randomUUID().toString()).apply();
		}
	}

	/** The click that started the activity, read once from its intent; null when there is none. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT)) {
			return null;
		}
		String customContent = intent.getStringExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT);
		intent.removeExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT);
		return new XGPushClickedResult(customContent);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
