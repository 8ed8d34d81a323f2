/*
 * Encodes bytes as Base64 on a single line, since NO_WRAP leaves out line breaks.
 */
package com.garneren.utils;

import android.util.Base64;

/**
 * Base64编码
 */
public class Move_HBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
