// Stand-in for the app's backend server (tests and the start command only): points the app at it.
package com.garneren.server;

import android.content.Context;

import com.garneren.http.zk.UrlManager;
import com.garneren.models.login.ClientBeanItem;
import com.garneren.models.login.IpEneity;
import com.garneren.utils.SetObjectToSharedPreferences;

import java.util.ArrayList;

/**
 * Writes the app's cached server list (pref "ip_list") with entry 0 at the stand-in, for the API,
 * image reads, uploads and video reads alike, then applies it, since UrlManager may already have
 * read an older list in this process. Call it before the app's first request.
 */
public class AppServerSetting {

	public static void pointAt(Context context, String baseUrl) {
		ClientBeanItem item = new ClientBeanItem();
		item.url = baseUrl;
		item.read_img_url = baseUrl;
		item.upload_url = baseUrl;
		item.read_video_url = baseUrl;
		IpEneity ipEneity = new IpEneity();
		ipEneity.clientList = new ArrayList<ClientBeanItem>();
		ipEneity.clientList.add(item);
		SetObjectToSharedPreferences.setObject(ipEneity, context);
		UrlManager.setIp(ipEneity);
	}
}
