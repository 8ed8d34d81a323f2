/*
 * Every message goes to android.util.Log at info level under the given tag.
 */
package com.garneren.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogOut {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
