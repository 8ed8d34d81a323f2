/*
 * Ignores the intent's content: every broadcast it receives starts MessageService. If the service
 * is already running, startService delivers a new start to it rather than creating a second
 * instance.
 */
package com.garneren.xg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garneren.service.MessageService;
import com.garneren.utils.LogOut;

/**
 * 信鸽推送消息接收者（MainActivity注册）：收到推送后让MessageService马上刷新未读数。
 */
public class XGMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogOut.i("Tpush", "收到推送消息");
		context.startService(new Intent(context, MessageService.class));
	}
}
