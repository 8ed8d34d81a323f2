/*
 * Turns the loopj JSON callbacks into two abstract callbacks for a subclass: only a top-level JSON
 * array reaches onSuccess(JSONArray), while an object, a plain string or a transport failure ends
 * in onFailure(Throwable). Call handle before the response arrives, since the failure paths read
 * url and httpUnit.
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

public abstract class JsonArrayResponseHandler extends JsonHttpResponseHandler {

	private String url;
	private HttpUnit httpUnit;
	@SuppressWarnings("unused")
	private boolean isPost = false;

	@SuppressLint("HandlerLeak")
	@Override
	public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {

		// An object body is always reported as a failure. With retCode present, the message is url
		// and code, e.g. url a and retCode 5 give "a:5", and optInt yields 0 if the value is not a
		// number.
		if (response.has("retCode")) {
			int retCode = response.optInt("retCode", 0);

			showWaring();

			onFailure(new Exception(url+ ":"+ retCode));
		} else {
			onFailure(new JSONException("response is a JSONArray" + response.toString()));
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,	JSONArray response) {
		try {
			// If the subclass throws, its exception is replaced by one naming url and
			// httpUnit.getGetStr(), so the original cause is not passed on.
			onSuccess(response);	
		} catch (Exception e) {
			onFailure(new Exception(url+ ":" + httpUnit.getGetStr()));
		}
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

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {

		showWaring();

		onFailure(throwable);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {

		showWaring();
		onFailure(new JSONException("response is a String" + responseString));
	}

	public abstract void onSuccess(JSONArray response);

	public abstract void onFailure(Throwable throwable);

	public void handle(String url, HttpUnit httpUnit, boolean isPost)
	{
		this.url = url;
		this.httpUnit = httpUnit;
		this.isPost = isPost;
	}

	private void showWaring() 
	{
		NetworkUtils.isNetworkAvailable(
				BaseApplication.getInstance()
				);
	}


}
