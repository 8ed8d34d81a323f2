/*
 * Adapts the async HTTP library's JSON callbacks to two abstract hooks. A JSON object success goes
 * to onSuccess(JSONObject), and every other outcome reaches onFailure(Throwable), including a JSON
 * array body or a plain string body. Callers pass the request context in through handle(). The
 * stored URL and parameter unit are read when the subclass success hook throws.
 */
package com.garneren.http.net;

import android.annotation.SuppressLint;

import com.garneren.BaseApplication;
import com.garneren.http.zk.HttpUnit;
import com.garneren.utils.NetworkUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyJsonObjectResponseHandler extends JsonHttpResponseHandler{
	
	/**
	 * 连接的URL
	 */
	private String url;
	/**
	 * 如果为get请求则为getStr
	 */
	private HttpUnit httpUnit;
	
	private boolean isPost = false;
	
	/**
	 * 当网络请求告诉你成功，改方法会调用: 但是还要检测返回信息是否有问题
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try{
			onSuccess(response);
		}catch (Exception e) {
			// Any exception from the subclass hook becomes a failure whose message is the URL, a
			// colon and the encoded query string. handle() must have run before this path, or
			// httpUnit is null here.
			onFailure(new Exception(url+":"+this.httpUnit.getGetStr()));
		} 
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		onFailure(new JSONException("response is a JSONArray"+response.toString()));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		onFailure(throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		onFailure(throwable);
	}

	/**
	 * Only the two callbacks that carry a string body run the network availability check before
	 * reporting failure.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		showWaring();
		onFailure(throwable);
	}
	
	/**
	 * A 2xx response whose body is not JSON still counts as a failure. The body text is appended
	 * to the message.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		showWaring();
		onFailure(new JSONException("response is a String"+responseString));
	}
	
	public abstract void onSuccess(JSONObject response);
	
	public abstract void onFailure(Throwable e);
	
	public void handle(String url, HttpUnit httpUnit, boolean isPost){
		this.url = url;
		this.httpUnit = httpUnit;
		this.isPost = isPost;
	} 
	
	private void showWaring(){
		NetworkUtils.isNetworkAvailable(BaseApplication.getInstance());
	}
}
