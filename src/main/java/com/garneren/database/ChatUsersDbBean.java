/*
 * ORMLite row that caches a chat contact's nickname, avatar and uid under their Easemob user name,
 * with updateTime recording when the row was stored.
 */
package com.garneren.database;

import com.j256.ormlite.field.DatabaseField;

/**
 * 聊天用户缓存：环信用户名对应的昵称、头像和uid。hx_username加密后保存（见DBManager）。
 */
public class ChatUsersDbBean {

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String nickname;
	@DatabaseField
	public String avatar;
	@DatabaseField
	public String uid;
	@DatabaseField
	public String hx_username;
	/** 缓存时间，毫秒 */
	@DatabaseField
	public long updateTime;

	public ChatUsersDbBean() {

	}
}
