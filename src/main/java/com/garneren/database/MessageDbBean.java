/*
 * Holds one stored notification row for ORMLite: each public field marked DatabaseField maps to a
 * column of the same name, and every value, including time_stamp, is_like and is_del, is kept as a
 * String.
 */
package com.garneren.database;

import com.j256.ormlite.field.DatabaseField;

public class MessageDbBean {
	
	@DatabaseField
	public String ntf_id;
	@DatabaseField
	public String event_type;
	@DatabaseField
	public String related_comment_id;
	@DatabaseField
	public String related_content;
	@DatabaseField
	public String related_event_id;
	@DatabaseField
	public String related_nickname;
	@DatabaseField
	public String related_uid;
	@DatabaseField
	public String time_stamp;
	@DatabaseField
	public String uid;
	@DatabaseField
	public String is_like;
	@DatabaseField
	public String related_mail_id;
	@DatabaseField
	public String deal_status;
	@DatabaseField
	public String type;
	@DatabaseField
	public String content;
	@DatabaseField
	public String pic;
	@DatabaseField
	public String avatar;
	@DatabaseField
	public String is_del;
	@DatabaseField
	public String follow_ext;
	@DatabaseField
	public String status;
	
	/**
	 * ORMLite creates each row object through this no-argument constructor and then fills the
	 * fields from the query result.
	 */
	public MessageDbBean(){
		
	}
	
}
