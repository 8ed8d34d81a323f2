package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.database.MessageDBManager;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmessage.MessageBean;
import com.garneren.models.dmessage.NotiIndexBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request sends t (Unix seconds), v (the signature from getSign) and d (the JSON body), and
 * reports back to the caller's Handler.
 */
public class DmessageHttpHelper extends BaseHttpHelper{
	
	
	
	public static void requestGetNotiIndex(final Handler handler){

        final Map<String, String> params = new HashMap<String, String>();
        final String URL = UrlManager.getGetNotiIndexUrl();
        // Seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
        final String t = String.valueOf(System.currentTimeMillis() / 1000);
        final JSONObject d = getJSON();
        // getSign gets d only after every field has been added, and the same d is then sent as
        // "d".
        final String sign = getSign(d, "getnotiindex", "dmessage", t);
        params.put("t", t);
        params.put("v", sign);
        params.put("d", d.toString());
        requestPost(URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	postRequest(2);
                LogOut.i("zyx","requestGetNotiIndex request="+response.toString());
                // When compareSign returns true, the method returns without notifying the handler.
                if(compareSign(response, sign)==true){
                	return;
                }
                // A non-zero return code sends the same message as a network error.
                if (getretCode(response) != 0) {
                    HandlerUtils.sendMessage(handler, 2015020068);
                }else{
                	NotiIndexBean bean =new Gson().fromJson(getData(response).toString(), NotiIndexBean.class);
                	// This stays 0 when the chat client is not logged in, so only server counts
                	// are summed.
                	Integer numberIm=0;
                	if(EMChat.getInstance().isLoggedIn()){
                    	// Conversations are loaded before the unread count is read.
                    	EMChatManager.getInstance().loadAllConversations();
                    	numberIm = EMChatManager.getInstance().getUnreadMsgsCount();
                	}
                    // Example: 3 unread chats, follower 1, comment 2, like 0, reblog 0, mention 1
                    // gives 7.
                    int reslt=numberIm + Integer.valueOf(bean.follower)+
                    		Integer.valueOf(bean.comment)+Integer.valueOf(bean.like)+
                    		Integer.valueOf(bean.reblog)+Integer.valueOf(bean.mention);                       
                    // arg1 carries the total and arg2 only the chat part, e.g. 7 and 3.
                    HandlerUtils.sendMessage(handler, 2015020067, reslt,numberIm);
                }
 
                
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                postFail(volleyError, params, URL);
                LogOut.i("zyx","requestGetNotiIndex throwable="+volleyError.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(URL);
                HandlerUtils.sendMessage(handler, 2015020068);
            }
        });
    
	}
	
	/**
	 * A value of -1 for page, page_stamp or is_renew leaves that field out of the request body.
	 */
	public static void requestGetAllList(final Handler handler,int page,int page_stamp,final int is_renew){

        final Map<String, String> params = new HashMap<String, String>();
        final String URL = UrlManager.getGetAllListUrl();
        final String t = String.valueOf(System.currentTimeMillis() / 1000);
        final JSONObject d = getJSON();
        try {
			if(page!=-1){
				d.put("page",page);
			}
			if(page_stamp!=-1){
				d.put("page_timestamp", page_stamp);
			}
			if(is_renew!=-1){
				d.put("get_new_data",is_renew);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        final String sign = getSign(d, "getalllist", "dmessage", t);
        params.put("t", t);
        params.put("v", sign);
        params.put("d", d.toString());
        requestPost(URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	postRequest(2);
                LogOut.i("zyx","requestGetAllList request="+response.toString());
                if(compareSign(response, sign)==true){
                	return;
                }
                if (getretCode(response) != 0) {
                    HandlerUtils.sendMessage(handler, 2015020068);
                }else{
                	// Each message is stored in the local database before the handler is told.
                	MessageBean bean =new Gson().fromJson(getArray(response).toString(), MessageBean.class);
                	for(int i=0;i<bean.data.size();i++){
                		MessageDBManager.getInstance(BaseApplication.getInstance()).createMessageDbBean(bean.data.get(i));
                	}
                    // is_renew is passed back as arg1 so the handler can tell a refresh from a
                    // page load.
                    HandlerUtils.sendMessage(handler, 2015020067, is_renew,bean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                postFail(volleyError, params, URL);
                LogOut.i("zyx","requestGetAllList throwable="+volleyError.toString());
                // Cancels any other queued request tagged with this URL.
                BaseApplication.getInstance().getRequestQueue().cancelAll(URL);
                HandlerUtils.sendMessage(handler, 2015020068);
            }
        });
    
	}
	
	
	public static void requestDel(final Handler handler,String config_id){

        final Map<String, String> params = new HashMap<String, String>();
        final String URL = UrlManager.getDelUrl();
        final String t = String.valueOf(System.currentTimeMillis() / 1000);
        final JSONObject d = getJSON();
        try {
			// The caller's config_id is sent under the key "id".
			d.put("id",config_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
        final String sign = getSign(d, "del", "dmessage", t);
        params.put("t", t);
        params.put("v", sign);
        params.put("d", d.toString());
        requestPost(URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	postRequest(2);
                LogOut.i("zyx","requestDel request="+response.toString());
                if(compareSign(response, sign)==true){
                	return;
                }
                if (getretCode(response) != 0) {
                    HandlerUtils.sendMessage(handler, 2015020084);
                }else{
                	
                    HandlerUtils.sendMessage(handler, 2015020083);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                postFail(volleyError, params, URL);
                LogOut.i("zyx","requestDel throwable="+volleyError.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(URL);
                HandlerUtils.sendMessage(handler, 2015020084);
            }
        });
    
	}
}
