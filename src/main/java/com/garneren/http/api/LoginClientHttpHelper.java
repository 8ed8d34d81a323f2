/*
 * Builds signed POST requests for the login module and turns their JSON replies into Handler
 * messages. Each static method takes a timestamp in seconds and signs the base JSON from getJSON
 * with an action name, the module name and that timestamp. It then posts t, v and d through
 * requestPost. The listener parses each reply, adds ready-made URLs or timing figures, and sends
 * the result to the caller's Handler through HandlerUtils, with one code for success and another
 * for failure. requestReturnClientAdd also keeps BaseApplication's phone-registration flag in step
 * with the server and broadcasts changes to it.
 */
package com.garneren.http.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.login.ClientBean;
import com.garneren.models.login.ConnectTimeBean;
import com.garneren.models.login.ImgClientBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClientHttpHelper extends BaseHttpHelper {
	
	/**
	 * Bundle key of the boolean carried by UPDATE_VIEW_ACTION broadcasts; receivers read the new
	 * phone-registration visibility under it.
	 */
	public static final String IS_SHOW_PHONE_REGISTER = "IsShowPhoneRegister";//是否显示电话注册
	/**
	 * Action of the broadcast sent when phone registration is to be shown, or goes from shown to
	 * hidden.
	 */
	public static final String UPDATE_VIEW_ACTION = "update_view";//更新界面的动作
	
	/**
	 * 返回client_add
	 * @param handler
	 */
	public static void requestReturnClientAdd(final Handler handler) {
        final Map<String, String> params = new HashMap<String, String>();
        final String mUrl = UrlManager.getReturnClientAddUrl();
        // Milliseconds are cut to whole seconds, e.g. 12345678 ms becomes "12345"; the same string
        // is both signed and sent as t, so both must come from this one value.
        final String t = String.valueOf(System.currentTimeMillis() / 1000);//time
        final JSONObject dData = getJSON();
        // The signature covers dData, the action name, the module name and t; v is kept final so
        // the listener can hand it to compareSign with the reply.
        final String v = getSign(dData, "returnclientaddnew", "login", t);//sign
        
        params.put("t", t);
        params.put("v", v);
        params.put("d", dData.toString());
        
        requestPost(mUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
            	// Called on every reply, before the signature and return code are looked at.
            	postRequest(2);
            	LogOut.i("client", "requestReturnClientAdd request=" + arg0.toString());
                // The reply is processed only when compareSign returns false; when it returns true
                // the handler gets no message at all.
                if (!compareSign(arg0, v)) {
                    // A return code of 0 leads to parsing and the success code; any other code
                    // sends the failure code with no payload.
                    if (getretCode(arg0) == 0) {
                    	// getData yields the reply's data object, which Gson maps onto ClientBean,
                    	// including tel_status and the client_add list.
                    	ClientBean mClientBean = new Gson().fromJson(getData(arg0).toString(), ClientBean.class);
                    	//判断是否显示电话注册
                    	if (mClientBean.tel_status != null && mClientBean.tel_status.equals("1")) {
                    		//显示
                    		Bundle mBundle = new Bundle();
                            mBundle.putBoolean(IS_SHOW_PHONE_REGISTER, true);
                            // 发送广播，通知界面更新
                            Intent intent2MsgReceiver = new Intent();
                            intent2MsgReceiver.setAction(UPDATE_VIEW_ACTION);
                            intent2MsgReceiver.putExtras(mBundle);
                            BaseApplication.getInstance().sendBroadcast(intent2MsgReceiver);
                            // A reply of "1" broadcasts every time, even when the flag was already
                            // true.
                            BaseApplication.getInstance().setIsShowPhoneRegister(true);
						}else {
							//当从显示到不显示的状态的时候，需要通知界面。否则就通知不到了
							if (BaseApplication.getInstance().getIsShowPhoneRegister()) {
								Bundle mBundle = new Bundle();
					            mBundle.putBoolean(IS_SHOW_PHONE_REGISTER, false);
					            // 发送广播，通知界面更新
					            Intent intent2MsgReceiver = new Intent();
					            intent2MsgReceiver.setAction(UPDATE_VIEW_ACTION);
					            intent2MsgReceiver.putExtras(mBundle);
					            BaseApplication.getInstance().sendBroadcast(intent2MsgReceiver);
							}
							BaseApplication.getInstance().setIsShowPhoneRegister(false);
						}
                    	for (int i = 0; i < mClientBean.client_add.size(); i++) {
                    		//拼好整个url缓存起来
                    		mClientBean.client_add.get(i).url = "http://"+ mClientBean.client_add.get(i).ip + ":" + mClientBean.client_add.get(i).port;
                    		mClientBean.client_add.get(i).read_img_url = "http://"+ mClientBean.client_add.get(i).imgip + ":" + mClientBean.client_add.get(i).read_img_port;
                    		mClientBean.client_add.get(i).read_video_url = "http://"+ mClientBean.client_add.get(i).imgip + ":" + mClientBean.client_add.get(i).read_video_port;
                    		mClientBean.client_add.get(i).upload_url = "http://"+ mClientBean.client_add.get(i).imgip + ":" + mClientBean.client_add.get(i).upload_port;
							LogOut.i("devlog", "mClientBean.client_add.get(i).url="+mClientBean.client_add.get(i).url);
						}
                    	// The ClientBean with its URLs filled in travels as the message object
                    	// under code 2015020112; every failure path uses 2015020113.
                    	HandlerUtils.sendMessage(handler, 2015020112, mClientBean);
                    } else {
                    	HandlerUtils.sendMessage(handler, 2015020113);
					}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            	// postFail receives the error together with the request parameters and URL;
            	// cancelAll is then called with mUrl as the tag before the failure code is sent.
            	postFail(arg0, params, mUrl);
            	LogOut.i("client", "requestReturnClientAdd throwable=" + arg0.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(mUrl);
            	HandlerUtils.sendMessage(handler, 2015020113);
            }
        });
    }
	
	/**
	 * 返回img_add
	 * @param handler
	 */
	public static void requestReturnImgAdd(final Handler handler) {
        final Map<String, String> params = new HashMap<String, String>();
        final String mUrl = UrlManager.getReturnImgAddUrl();
        final String t = String.valueOf(System.currentTimeMillis() / 1000);//time
        final JSONObject dData = getJSON();
        // Same signing scheme as requestReturnClientAdd, under the action name returnimgadd.
        final String v = getSign(dData, "returnimgadd", "login", t);//sign
        
        params.put("t", t);
        params.put("v", v);
        params.put("d", dData.toString());
        
        requestPost(mUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
            	postRequest(2);
            	LogOut.i("client", "requestReturnImgAdd request=" + arg0.toString());
                if (!compareSign(arg0, v)) {
                    if (getretCode(arg0) == 0) {
                    	// Unlike the client-add reply, this one is read with getArray and mapped
                    	// onto ImgClientBean, whose data list is walked below.
                    	ImgClientBean mImgClientBean = new Gson().fromJson(getArray(arg0).toString(), ImgClientBean.class);
                    	// Here all three URLs use the entry's ip, each with its own read-image,
                    	// read-video or upload port.
                    	for (int i = 0; i < mImgClientBean.data.size(); i++) {
                    		//拼好整个url缓存起来
                    		mImgClientBean.data.get(i).read_img_url = "http://"+ mImgClientBean.data.get(i).ip + ":" + mImgClientBean.data.get(i).read_img_port;
                    		mImgClientBean.data.get(i).read_video_url = "http://"+ mImgClientBean.data.get(i).ip + ":" + mImgClientBean.data.get(i).read_video_port;
                    		mImgClientBean.data.get(i).upload_url = "http://"+ mImgClientBean.data.get(i).ip + ":" + mImgClientBean.data.get(i).upload_port;
						}
                    	// Success code 2015020114 carries the bean; 2015020115 is sent with no
                    	// payload on a non-zero return code or a network error.
                    	HandlerUtils.sendMessage(handler, 2015020114, mImgClientBean);
                    } else {
                    	HandlerUtils.sendMessage(handler, 2015020115);
					}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            	postFail(arg0, params, mUrl);
            	LogOut.i("client", "requestReturnImgAdd throwable=" + arg0.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(mUrl);
            	HandlerUtils.sendMessage(handler, 2015020115);
            }
        });
    }
	
	/**
	 * 连接速度
	 * @param handler
	 */
	public static void requestConnectTime(final Handler handler, final String url) {
        final Map<String, String> params = new HashMap<String, String>();
        // The caller supplies the server address to time, and UrlManager turns it into that
        // server's connect-time endpoint.
        final String mUrl = UrlManager.getConnectTimeUrl(url);
        final String t = String.valueOf(System.currentTimeMillis() / 1000);//time
        final JSONObject dData = getJSON();
        
        TelephonyManager telephonyManager = (TelephonyManager)BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		final String mIMEI = telephonyManager.getDeviceId();
		// The start time in milliseconds is captured before the body is signed; the listener
		// subtracts it from the reply time.
		final long time = System.currentTimeMillis();
		LogOut.i("client", "发起时间="+ time + "测速地址：" + mUrl);
		// If getVersionName throws, version stays null, and the put below then leaves version out
		// of dData, because JSONObject.put with a null value removes the key.
		String version = null;
		try {
			version = UrlManager.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These fields go in before signing so the signature covers them; a JSONException is only
		// printed, and the request is still sent.
		try {
			dData.put("time", time);
			dData.put("id", mIMEI);
			dData.put("type", "5");
			dData.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 签名包含上面写入的数据
		final String v = getSign(dData, "connecttime", "login", t);//sign
			
        params.put("t", t);
        params.put("v", v);
        params.put("d", dData.toString());
        
        requestPost(mUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
            	postRequest(2);
            	LogOut.i("client", "url="+mUrl+ "requestConnectTime request=" + arg0.toString());
                if (!compareSign(arg0, v)) {
                    if (getretCode(arg0) == 0) {
                    	// Success builds a ConnectTimeBean locally rather than parsing the reply:
                    	// time_difference is the round trip in ms, e.g. sent at 1000 and answered
                    	// at 1250 gives 250. url keeps the caller's address, not mUrl, so results
                    	// can be matched to the server asked about.
                    	ConnectTimeBean mConnectTimeBean = new ConnectTimeBean();
                    	long returnTime = System.currentTimeMillis();
                    	LogOut.i("client", "响应时间="+ returnTime + "测速地址：" + mUrl);
                    	mConnectTimeBean.url = url;
                    	mConnectTimeBean.access_time = time;
                    	mConnectTimeBean.return_time = returnTime;
                    	mConnectTimeBean.time_difference = returnTime - time;
                    	HandlerUtils.sendMessage(handler, 2015020116, mConnectTimeBean);
                    } else {
                    	HandlerUtils.sendMessage(handler, 2015020117);
					}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            	postFail(arg0, params, mUrl);
            	LogOut.i("client", "requestConnectTime throwable=" + arg0.toString());
            	// Unlike the other two methods, this error path calls cancelAll for nothing before
            	// sending the failure code.
            	HandlerUtils.sendMessage(handler, 2015020117);
            }
        });
    }
	
}
