// Stand-in for Umeng socialize's SHARE_MEDIA: the platforms this app signs in and shares with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, SINA
}
