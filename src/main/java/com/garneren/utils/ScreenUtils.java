/*
 * Converts dp to whole pixels by adding 0.5 before truncating. For example, 3 dp at density 1.5 is
 * 4.5, which rounds to 5. dpToPxInt does the same conversion.
 */
package com.garneren.utils;

import android.content.Context;

public class ScreenUtils {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPxInt(Context context, float dp) {
		return dip2px(context, dp);
	}
}
