/*
 * WeChat profile fields that AccountActivity fills from platform info before binding.
 */
package com.garneren.models.login;

public class WeixinLoginBean {

	public String nickname;
	public String headimgurl;
	public String openid;
	public String thirdData;
}
