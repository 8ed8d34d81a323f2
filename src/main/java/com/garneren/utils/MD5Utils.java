/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits. A null string fails with an
 * exception.
 */
package com.garneren.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/** 32位小写十六进制MD5 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives an int from 0 to 255, so every byte yields exactly two digits; for
				// example, byte -1 becomes 255, which prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
