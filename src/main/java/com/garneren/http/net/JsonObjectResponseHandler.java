/*
 * Adapts the loopj JSON callbacks so that a subclass sees a top-level JSON object through
 * onSuccess(JSONObject) and everything else through onFailure(Throwable). Before delivering an
 * object it inspects a nested result and may show a toast, but delivery happens either way. Call
 * handle first, since the exception path reads url and httpUnit.
 */
package com.garneren.http.net;

import android.annotation.SuppressLint;

import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.zk.HttpUnit;
import com.garneren.utils.NetworkUtils;
import com.garneren.utils.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectResponseHandler extends JsonHttpResponseHandler {

	private String url;
	private HttpUnit httpUnit;
	@SuppressWarnings("unused")
	private boolean isPost = false;

	@SuppressLint("HandlerLeak")
	@Override
	public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {

		// The field d holds JSON text of its own; if it is absent or does not parse, jsonObject
		// stays null and the toast check is skipped.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response.optString("d"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// optInt returns 0 when retCode is missing, so only an explicit non-zero code, e.g. 1003,
		// shows the toast built from retMsg and retCode.
		if (jsonObject != null && jsonObject.optInt("retCode") != 0)
		{
			ToastUtils.show(BaseApplication.getInstance().getResources().getString(R.string.error_msg) + jsonObject.optString("retMsg") + 
					BaseApplication.getInstance().getResources().getString(R.string.error_code) + jsonObject.optString("retCode"));
		}
		// The outer response, not the parsed d object, goes to the subclass, even after an error
		// toast; an exception thrown there becomes an onFailure naming url and
		// httpUnit.getGetStr().
		try {
			onSuccess(response);	
		} catch (Exception e) {
			onFailure(new Exception(url+ ":" + httpUnit.getGetStr()));
		}

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,	JSONArray response) {
		onFailure(new JSONException("response is a JSONArray" + response.toString()));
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

	public abstract void onSuccess(JSONObject response);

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
