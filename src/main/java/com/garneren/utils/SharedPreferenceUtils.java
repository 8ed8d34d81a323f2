/*
 * Keeps every value in one private preferences file, FILE_NAME; only remove can name another file.
 * Setters use commit, which writes synchronously before returning. Objects are stored as strings:
 * they are Java-serialized, Base64-encoded and saved under their key. getObject reverses that and
 * answers null whenever the value is missing or cannot be read.
 */
package com.garneren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 应用的配置存储(一个文件)
 */
public class SharedPreferenceUtils {

	private static final String FILE_NAME = "garneren";
	private static final String VERIFICATION_TIME = "verification_time";

	private static SharedPreferences getPreferences(Context context, String fileName) {
		// A null fileName selects FILE_NAME.
		return context.getSharedPreferences(fileName == null ? FILE_NAME : fileName, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context, null).getString(key, defValue);
	}

	public static void setStringValue(Context context, String key, String value) {
		getPreferences(context, null).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context, null).getBoolean(key, defValue);
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		getPreferences(context, null).edit().putBoolean(key, value).commit();
	}

	public static void setIntValue(Context context, String key, int value) {
		getPreferences(context, null).edit().putInt(key, value).commit();
	}

	public static void remove(Context context, String fileName, String key) {
		getPreferences(context, fileName).edit().remove(key).commit();
	}

	/** 取出以Base64存放的序列化对象, 没有时为null */
	public static Object getObject(Context context, String key) {
		String base64 = getString(context, key, null);
		if (base64 == null) {
			return null;
		}
		try {
			// Both a bad Base64 string and a failed deserialization are caught below, so an
			// unreadable stored value comes back as null, just like a missing one.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			LogOut.i("SharedPreferenceUtils", "getObject " + e.toString());
			return null;
		}
	}

	/** 对象序列化后以Base64存入 */
	public static void saveObject(Object object, Context context, String key) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// writeObject needs a Serializable object graph. Otherwise the exception is logged and
			// nothing is stored.
			oos.writeObject(object);
			oos.close();
			setStringValue(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			LogOut.i("SharedPreferenceUtils", "saveObject " + e.toString());
		}
	}

	/** 上次获取验证码的时间(毫秒) */
	public static long getVerificationTime(Context context) {
		// 0 means no time has been stored yet.
		return getPreferences(context, null).getLong(VERIFICATION_TIME, 0);
	}

	public static void setVerificationTime(Context context, long time) {
		getPreferences(context, null).edit().putLong(VERIFICATION_TIME, time).commit();
	}
}
