/*
 * Holds the two TextViews of a message row: the text and its time.
 */
package com.garneren.models;

import android.widget.TextView;

public class MessageHolder {

	/**
	 * 消息内容区域
	 */
	public TextView msg;
	/**
	 * 消息时间
	 */
	public TextView msgtime;
	
}
