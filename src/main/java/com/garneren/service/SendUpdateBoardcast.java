/*
 * Broadcasts a "sendBoardcast" intent with event_id, action and count so every list showing that
 * event can update. count is passed through unchanged as a string.
 */
package com.garneren.service;

import android.content.Context;
import android.content.Intent;

/**
 * 动态的赞数、评论数、转发数改变后，通知所有列表同步
 * action: 0 赞数, 1 已赞, 2 取消赞, 3/4 评论数, 5/6 转发数
 */
public class SendUpdateBoardcast {

	public static void sendBoardcast(String event_id, Context context, int action, String count) {
		Intent intent = new Intent("sendBoardcast");
		intent.putExtra("event_id", event_id);
		intent.putExtra("action", action);
		intent.putExtra("count", count);
		context.sendBroadcast(intent);
	}
}
