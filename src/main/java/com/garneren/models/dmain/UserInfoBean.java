/*
 * Holds one user's profile as returned by the user-info requests, and is also kept in serialized
 * form in saved settings. Almost every field is a String, including counts and flags; only
 * exp_level and exp_percent are ints. Most fields can only be read from outside. Setters exist
 * just for follow state, friend state, follower count, head and thirdData, so a screen can patch a
 * cached copy after an action without making a new request.
 */
package com.garneren.models.dmain;

import java.io.Serializable;

/**
 * 用户资料(dmain/userinfo、dspace/getuserinfo的data), 也以序列化形式存于配置user_info
 */
public class UserInfoBean implements Serializable {

	/**
	 * Kept at 1 so copies already written to settings still deserialize; changing it, or making
	 * incompatible field changes, leaves the stored copy unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String avatar;
	private String signature;
	private String sex;
	private String has_follow;
	private String be_followed;
	private String is_friend;
	private String follower_count;
	private String follow_count;
	private String event_count;
	private String like_count;
	private String user_level;
	private String email;
	private String tel;
	private String tel_code;
	private String hx_username;
	private String hx_password;
	private String head;
	/**
	 * Text of a JSON array of bound third-party accounts; AccountActivity reads third_type and
	 * third_nickname from each entry.
	 */
	private String thirdData;
	private int exp_level;
	private int exp_percent;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSignature() {
		return signature;
	}

	public String getSex() {
		return sex;
	}

	public String getHas_follow() {
		return has_follow;
	}

	public void setHas_follow(String has_follow) {
		this.has_follow = has_follow;
	}

	public String getBe_followed() {
		return be_followed;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getFollower_count() {
		return follower_count;
	}

	public void setFollower_count(String follower_count) {
		this.follower_count = follower_count;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public String getEvent_count() {
		return event_count;
	}

	public String getLike_count() {
		return like_count;
	}

	public String getUser_level() {
		return user_level;
	}

	public String getEmail() {
		return email;
	}

	public String getTel() {
		return tel;
	}

	public String getTel_code() {
		return tel_code;
	}

	public String getHx_username() {
		return hx_username;
	}

	public String getHx_password() {
		return hx_password;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getThirdData() {
		return thirdData;
	}

	public void setThirdData(String thirdData) {
		this.thirdData = thirdData;
	}

	public int getExp_level() {
		return exp_level;
	}

	public int getExp_percent() {
		return exp_percent;
	}
}
