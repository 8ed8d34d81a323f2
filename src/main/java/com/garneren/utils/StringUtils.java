/*
 * Null input always fails both checks.
 */
package com.garneren.utils;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 密码: 6到16位字母、数字或符号, 不含空白 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isPassWord(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
