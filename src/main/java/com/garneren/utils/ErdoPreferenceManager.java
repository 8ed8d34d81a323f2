/*
 * Returns a new ErdoPreferences named after the given context's runtime class, opened with
 * MODE_PRIVATE.
 */
package com.garneren.utils;

import android.content.Context;

public class ErdoPreferenceManager {

	public static ErdoPreferences getDefaultErdoPreferences(Context mContext) {
		ErdoPreferences preferences = new ErdoPreferences(mContext.getClass()
				.getName(), Context.MODE_PRIVATE);
		return preferences;
	}
}
