/*
 * Shared constants: a Bundle key for a user info bean and an activity request code.
 */
package com.garneren.utils;

public class KeyUtils {

	public static final String BUNDLE_KEY_UserInfoBean = "UserInfoBean";

	public static final int SHARETOWEIBO_REQUEST = 1001;
}
