/*
 * ORMLite row caching one user of a follow list. It holds profile fields plus the has_follow,
 * be_followed and is_friend flags, all stored as strings. Only those three flags have getters; the
 * other fields are read directly.
 */
package com.garneren.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * follow列表缓存的一行，与当前用户的关系都是字符串"0"/"1"。
 */
public class FollowListDbBean {

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String uid;
	@DatabaseField
	public String nickname;
	@DatabaseField
	public String avatar;
	@DatabaseField
	public String signature;
	@DatabaseField
	public String has_follow;
	@DatabaseField
	public String be_followed;
	@DatabaseField
	public String is_friend;
	@DatabaseField
	public String user_level;

	public FollowListDbBean() {

	}

	public String getIs_friend() {
		return is_friend;
	}

	public String getHas_follow() {
		return has_follow;
	}

	public String getBe_followed() {
		return be_followed;
	}
}
