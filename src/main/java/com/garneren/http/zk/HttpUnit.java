/*
 * Collects request parameters in insertion order. It renders them either as a URL-encoded query
 * string or as library RequestParams.
 */
package com.garneren.http.zk;

import android.net.Uri;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpUnit 
{
	private  ArrayList<NameValuePair> postList = new ArrayList<NameValuePair>();  
	public void put(String key,String value)
	{
		// Null values are dropped, so that key appears in neither output. Duplicate keys are kept.
		if(null!=value)
		{
			BasicNameValuePair x = new BasicNameValuePair(key, value);
			postList.add(x);
		}
	}
	public void put(String key,int value)
	{
		put(key,String.valueOf(value));
	}
	public String getGetStr()
	{
		StringBuilder sb= new StringBuilder();
		for(int i=0;i<postList.size();i++)
		{
			//拼接get参数
			sb.append(postList.get(i).getName());
			sb.append('=');
			// Only values are encoded and names are appended raw. For example, put("a","x y") then
			// put("b",2) yields a=x%20y&b=2.
			sb.append(Uri.encode(postList.get(i).getValue()));
			//不是最后一个追加 &
			if(i+1!=postList.size())
				sb.append('&');
		}
		return sb.toString();
	}
	
	/**
	 * Returns the live list, so changes a caller makes to it show up in both outputs.
	 */
	public ArrayList<NameValuePair> getPostList() {
		return postList;
	}
	public RequestParams toRequestParams(){
		RequestParams params = new RequestParams();
		if(postList != null){
			for(int i=0;i<postList.size();i++)
			{
				params.put(postList.get(i).getName(), postList.get(i).getValue());
			}
		}
		return params;
	}
}
