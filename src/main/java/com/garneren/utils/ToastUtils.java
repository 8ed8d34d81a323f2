/*
 * Shows a short toast from the application instance, so callers need no Activity.
 */
package com.garneren.utils;

import android.widget.Toast;

import com.garneren.BaseApplication;

public class ToastUtils {

	public static void show(String text) {
		Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
