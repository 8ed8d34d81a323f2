/*
 * Holds a response code, message and a list of FollowListDbBean entries.
 */
package com.garneren.database;

import java.util.List;

/**
 * follow列表数据获取
 * 
 * 
 */
public class FollowListBean {
	public String retCode;  
	public String retMsg;
	public List<FollowListDbBean> data; 
}
