package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.NearByEventBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DnearbyHttpHelper extends BaseHttpHelper
{

	// 根据经纬度查询附事件
	public static void requestNearByEvent(final Handler handler,String longitude,String latitude,String dis,final int pre_count){
		final Map<String, String> params = new HashMap<String, String>();
		final String URL = UrlManager.getNearbyUrl();
		final String t = String.valueOf(System.currentTimeMillis() / 1000);
		final JSONObject d = getJSON();  
		LogOut.i("zyx", "longitude="+longitude+"  latitude="+latitude+"  dis="+dis+"  pre_count"+pre_count);
		try {
			d.put("longitude", longitude);
			d.put("latitude", latitude);
			d.put("dis", dis);
			d.put("pre_count", pre_count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is signed with the "events" method in the "dnearby" module.
		final String sign = getSign(d, "events",
				"dnearby", t);
		params.put("t", t);
		params.put("v", sign);
		params.put("d", d.toString());
		requestPost(URL, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				postRequest(2);
				LogOut.i("zyx", "requestNearByEvent request=" + response.toString());
				// When compareSign returns true, the handler receives no message.
				if (compareSign(response, sign) == true) {
					return;
				}
				if (getretCode(response) != 0) {
					HandlerUtils.sendMessage(handler, 2015020101);
				}else {
					NearByEventBean bean=new Gson().fromJson(getData(response).toString(), NearByEventBean.class);
					// Fills the list fields of each event before the bean reaches the handler.
					bean=parseJsonData(bean);
					HandlerUtils.sendMessage(handler, 2015020100, pre_count,bean);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				postFail(volleyError, params, URL);
				LogOut.i("zyx", "requestNearByEvent throwable=" + volleyError.toString());
				BaseApplication.getInstance().getRequestQueue().cancelAll(URL);
				HandlerUtils.sendMessage(handler, 2015020101);
			}
		});
	}
	
	/**
	 * Changes the given bean in place and returns that same object.
	 */
	static NearByEventBean parseJsonData(NearByEventBean bean){
		for (int i = 0; i < bean.events.size(); i++) {
			bean.events.get(i).picList= JsonUtils.getPicList(bean.events.get(i).pics);
			bean.events.get(i).LabelList= JsonUtils.getLabelList(bean.events.get(i).label_info);
			// The movie list is parsed only when movie is non-null and non-empty; otherwise
			// movieList keeps its previous value.
			if(bean.events.get(i).movie!=null && bean.events.get(i).movie.length()>0)
				bean.events.get(i).movieList= JsonUtils.getMovieList(bean.events.get(i).movie);
		}
		return bean;
	}
}
