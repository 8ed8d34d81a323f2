/*
 * Each overload sends a message at once to the given handler, built through obtainMessage so it
 * comes from the message pool. The message carries what and, depending on the overload, arg1, obj
 * or two strings. It is handled on that handler's looper thread.
 */
package com.garneren.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HandlerUtils {

	public static void sendMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public static void sendMessage(Handler handler, int what, int arg1) {
		Message msg = handler.obtainMessage(what);
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int what, int arg1, Object obj) {
		Message msg = handler.obtainMessage(what, obj);
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int what, String param1, String param2) {
		Message msg = handler.obtainMessage(what);
		// The two strings travel in the message's data Bundle under param1 and param2, and the
		// receiving handleMessage must read them by those keys.
		Bundle data = new Bundle();
		data.putString("param1", param1);
		data.putString("param2", param2);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
