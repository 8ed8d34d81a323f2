// Stand-in for Tencent XG push's XGPushConfig: the token registerPush made on this device.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
	static final String KEY_TOKEN = "token";

	/**
	 * Does nothing in this stub; the SDK turns on its debug logging.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}

	/** "" until registerPush has run on this device. */
	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
	}
}
