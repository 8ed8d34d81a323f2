/*
 * Three lists of layout items, basic, act and ad, share one item type, plus a time_stamp string.
 */
package com.garneren.models.dmain;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalCenterLayoutBean implements Serializable {
	public ArrayList<PersonalCenterLayoutItem> basic;
	public ArrayList<PersonalCenterLayoutItem> act;
	public ArrayList<PersonalCenterLayoutItem> ad;
	public String time_stamp;

	/**
	 * Non-static inner class, so instances need an enclosing PersonalCenterLayoutBean; every field
	 * is a String.
	 */
	public class PersonalCenterLayoutItem implements Serializable {
		public String act_id;
		public String area_id;
		public String block_num;
		public String click_time;
		public String click_type;
		public String key;
		public String label_id;
		public String loc_num;
		public String pics;
		public String related_id;
		public String title;
		public String url;
	}

}
