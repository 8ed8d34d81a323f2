// Stand-in for Umeng socialize's UMSocialService: signs in and shares only with an account a test has given it.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	public static final int STATUS_OK = 200;
	public static final int STATUS_ERROR = -1;

	private static final Map<SHARE_MEDIA, String> uids = new HashMap<SHARE_MEDIA, String>();
	private static final Map<SHARE_MEDIA, Map<String, Object>> infos = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	private final Config config = new Config();

	/** For tests only: the account the platform signs in with (uid and its user data); a null uid removes it. */
	public static void setAccount(SHARE_MEDIA platform, String uid, Map<String, Object> info) {
		if (uid == null) {
			uids.remove(platform);
			infos.remove(platform);
		} else {
			uids.put(platform, uid);
			infos.put(platform, info);
		}
	}

	public Config getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		// The callbacks run synchronously here, before this returns; the SDK calls them later,
		// after the platform's sign-in.
		listener.onStart(platform);
		String uid = uids.get(platform);
		if (uid == null) {
			listener.onError(new SocializeException("no account for " + platform), platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", uid);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = infos.get(platform);
		if (info == null) {
			listener.onComplete(STATUS_ERROR, null);
		} else {
			listener.onComplete(STATUS_OK, new HashMap<String, Object>(info));
		}
	}

	public void share(Context context, SHARE_MEDIA platform, String content, SocializeListeners.ShareListener listener) {
		listener.onComplete(platform, uids.containsKey(platform) ? STATUS_OK : STATUS_ERROR);
	}

	public static class Config {
		/** The stand-in starts no single sign-on, so there is no handler for any request code. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
