/*
 * Defines one cached feed event. Fields marked @DatabaseField become columns of the
 * EventDbBeanItem table; the remaining public fields live only in memory and are filled after
 * loading or by other code.
 */
package com.garneren.database;

import com.garneren.models.dmain.LabelInfoItem;
import com.garneren.models.dmain.PicsItem;
import com.garneren.models.dmain.VideoItem;
import com.garneren.models.dsearch.UsersBeanItem;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模型
 */

public class EventDbBeanItem implements Serializable{

	/**
	 * EventDBManager's queries treat 0 as the friends feed and 1 as the world feed;
	 * changeEventType switches between them.
	 */
	@DatabaseField
	public int event_type;
	
	@DatabaseField
	public String event_id;

	@DatabaseField
	public String uid;
	
	@DatabaseField
	public String nickname;
	
	@DatabaseField
	public String time_stamp;
	
	/**
	 * Numeric copy of time_stamp set on insert, used for ordering and cursor comparisons.
	 */
	@DatabaseField
	public long long_time_stamp;
	
	@DatabaseField
	public String type;
	
	/**
	 * When non-empty, this replaces event_id as the dedupe key.
	 */
	@DatabaseField
	public String card_ad_id;
	
	@DatabaseField
	public String status;
	
	@DatabaseField
	public String country_id;
	
	@DatabaseField
	public String province_id;
	
	@DatabaseField
	public String city_id;
	
	@DatabaseField
	public String areaName;
	
	@DatabaseField
	public String ip;
	
	@DatabaseField
	public String longitude;
	
	@DatabaseField
	public String latitude;
	
	@DatabaseField
	public String avatar;
	
	@DatabaseField
	public String content;
	
	@DatabaseField
	public String create_status;
	
	@DatabaseField
	public String create_del;
	
	@DatabaseField
	public String create_event_id;
	
	@DatabaseField
	public String create_uid;
	
	@DatabaseField
	public String create_nickname;
	
	@DatabaseField
	public String create_time_stamp;
	
	@DatabaseField
	public String create_content;
	
	@DatabaseField
	public String forward_event_id;
	
	@DatabaseField
	public String forward_uid;
	
	@DatabaseField
	public String forward_nickname;
	
	@DatabaseField
	public String forward_time_stamp;
	
	/**
	 * String flag "1" or "0"; changeEventType writes it.
	 */
	@DatabaseField
	public String has_follow;
	
	@DatabaseField
	public String like_count;
	
	@DatabaseField
	public String comment_count;
	
	@DatabaseField
	public String forward_count;
	
	@DatabaseField
	public String is_like;

	@DatabaseField
	public String is_forward;
	
	/**
	 * label_info, pics and movie hold JSON text that parseJsonData expands into LabelList, picList
	 * and movieList.
	 */
	@DatabaseField
	public String label_info;
	
	@DatabaseField
	public String pics;
	
	@DatabaseField
	public String movie;
	
	@DatabaseField
	public String update_time_stamp;
	
	/**
	 * A non-empty value exempts the row from changeEventType.
	 */
	@DatabaseField
	public String ads_data;
	
	
	/**
	 * These are not columns, so they are unset after a query until parseJsonData runs.
	 */
	public ArrayList<LabelInfoItem> LabelList;
	public ArrayList<PicsItem> picList;
	public ArrayList<VideoItem> movieList;
	
	public boolean isfake;
	
	public int dis;
	
	public String key;
	
	public UsersBeanItem mUsersBeanItem;
	public ArrayList<UsersBeanItem> like_info;
	
	
	public String label_id;	//标签id
	public String area_id;	//地区id
	public String title;	//公告标题
	public String url;		//跳转地址
	public String related_id;	//相关id
	public String act_id;	//活动id
	public String skip_type;	//跳转类型
	public String card_type;//卡片类型
}
