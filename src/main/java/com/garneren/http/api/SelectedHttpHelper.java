/*
 * Issues signed POST requests and, for recommended users, parses the reply and passes it to a
 * Handler. Both methods build t as a timestamp in seconds, sign getJSON's data with an action and
 * a module name, and send t, v and d through requestPost. requestGetCommendUsers maps the reply
 * with Gson and fills each event's picList before sending; requestReturnHttp only logs what comes
 * back.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dsearch.UsersBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelectedHttpHelper extends BaseHttpHelper {
	
	/**
	 * 推荐用户
	 * @param handler
	 * 
	 */
	public static void requestGetCommendUsers(final Handler handler) {
        final Map<String, String> params = new HashMap<String, String>();
        final String mUrl = UrlManager.getRecommenduserUrl();
        final String t = String.valueOf(System.currentTimeMillis() / 1000);//time
        final JSONObject dData = getJSON();
        // Signed under the action recommenduser and the module selected; v is also what
        // compareSign checks the reply against.
        final String v = getSign(dData, "recommenduser", "selected", t);//sign
        
        params.put("t", t);
        params.put("v", v);
        params.put("d", dData.toString());
        
        requestPost(mUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
            	postRequest(2);
            	LogOut.i("devlog", "requestGetCommendUsers request=" + arg0.toString());
                // Only a false compareSign result leads on; a true one sends no message.
                if (!compareSign(arg0, v)) {
                    if (getretCode(arg0) == 0) {
                    	// getArray supplies the JSON that Gson maps onto UsersBean; data and each
                    	// user's events list must be non-null for the loops below.
                    	UsersBean mUsersBean = new Gson().fromJson(getArray(arg0).toString(), UsersBean.class);
                    	for (int i = 0; i < mUsersBean.data.size(); i++) {
                			 // The nested loop covers every event of every user before the bean is
                			 // sent.
                			 for (int j = 0; j < mUsersBean.data.get(i).events.size(); j++) {
                				 //picList用来存放解析后的图片数据
                				 mUsersBean.data.get(i).events.get(j).picList = JsonUtils.getPicList(mUsersBean.data.get(i).events.get(j).pics);
            				 }
                		 }
                    	// Code 2015020103 carries the parsed users; 2015020104 is sent without a
                    	// payload on a non-zero return code or an error.
                    	HandlerUtils.sendMessage(handler, 2015020103, mUsersBean);
                    } else {
                    	HandlerUtils.sendMessage(handler, 2015020104);
					}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            	postFail(arg0, params, mUrl);
            	LogOut.i("devlog", "requestGetCommendUsers throwable=" + arg0.toString());
            	// The error path cancels requests tagged with mUrl, then reports failure to the
            	// handler.
            	BaseApplication.getInstance().getRequestQueue().cancelAll(mUrl);
            	HandlerUtils.sendMessage(handler, 2015020104);
            }
        });
    }
	
	
	/**
	 * Posts to a fixed endpoint with the action returnhttp2 and the module dmain; the reply and
	 * any error are only logged, and no postRequest or postFail call is made.
	 */
	public static void requestReturnHttp(final Handler handler) {
        // params need not be final here because neither callback reads it, unlike the other
        // methods, where postFail does.
        Map<String, String> params = new HashMap<String, String>();
        final String mUrl = "http://203.0.113.30:9198/index.php?r=dmain/returnhttp2";
        final String t = String.valueOf(System.currentTimeMillis() / 1000);//time
        final JSONObject dData = getJSON();
        final String v = getSign(dData, "returnhttp2", "dmain", t);//sign
        
        params.put("t", t);
        params.put("v", v);
        params.put("d", dData.toString());
        
        requestPost(mUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
            	LogOut.i("devlog", "获取http头部 request=" + arg0.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            	LogOut.i("devlog", "获取http头部 throwable=" + arg0.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(mUrl);
            }
        });
    }
}
