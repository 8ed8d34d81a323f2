/*
 * Plain holder with public fields and no logic; data carries PicsItem entries.
 */
package com.garneren.models.login;

import com.garneren.models.dmain.PicsItem;

import java.util.ArrayList;

/**
 * 登录页图片的返回: 状态码、信息和图片列表
 */
public class HomePagePicBean {

	public String retCode;
	public String retMsg;
	public ArrayList<PicsItem> data;
}
