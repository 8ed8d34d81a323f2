/*
 * Weibo profile fields that AccountActivity copies from platform info before binding.
 */
package com.garneren.models.login;

public class SinaLoginBean {

	public String screen_name;
	public String uid;
	public String profile_image_url;
	public String thirdData;
}
