// Stand-in for the EaseMob chat SDK's EMLog: plain logging.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
