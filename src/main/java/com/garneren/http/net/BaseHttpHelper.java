/*
 * Static helpers wrap Volley requests and the app's signed JSON protocol. requestPost and
 * requestGet put requests on the application's shared RequestQueue with a 30-second, no-retry
 * policy, and postRequest records each step as an analytics event. Callers build the common header
 * with getJSON and sign it with getSign, then read replies through getretCode, getData and
 * getArray, which all parse the JSON string held under "d". On failure, postFail reports the
 * error, rotates the server list saved in shared preferences at most once a minute, and schedules
 * a fresh server test five minutes later; the remaining methods inspect Wi-Fi, mobile APN type and
 * the app version.
 */
package com.garneren.http.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.android.volley.toolbox.StringRequest;
import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.login.ClientBeanItem;
import com.garneren.models.login.IpEneity;
import com.garneren.service.ClientTestService;
import com.garneren.ui.AppManager;
import com.garneren.utils.ActivityUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.MD5Utils;
import com.garneren.utils.NetworkUtils;
import com.garneren.utils.ReportNetServerErrorUtils;
import com.garneren.utils.SetObjectToSharedPreferences;
import com.garneren.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpHelper {
	public static final String TYPE="5";
	public static final String SECRET_KEY= "YOUR_SECRET_KEY";
	public static final String SALT = "YOUR_SALT";
	private static final int TIMEOUT = 30000;
	/**
	 * A 30000 ms timeout with 0 retries and a backoff multiplier of 0 means each request gets one
	 * attempt, and that attempt's timeout never grows.
	 */
	static RetryPolicy retryPolicy = new DefaultRetryPolicy(TIMEOUT, 0,  
			0 );
	public static final String UNIWAP = "uniwap";
	public static final String CMWAP = "cmwap";
	public static final String WAP_3G = "3gwap";
	public static final String CTWAP = "ctwap";
	/**
	 * checkNetworkType returns these codes: 4 for the cmwap, 3gwap and uniwap APNs, 5 for ctwap,
	 * and 6 for every other case.
	 */
	public static final int TYPE_CM_CU_WAP = 4;// 移动联通wap
	public static final int TYPE_CT_WAP = 5;// 电信wap
	public static final int TYPE_OTHER_NET = 6; // 电信,移动,联通,wifi
	public static final int TYPE_NET_WORK_DISABLED = 0;// 没连接网络
	
	/**
	 * checkNetworkType queries this content URI to read the preferred APN's "user" and "proxy"
	 * columns.
	 */
	public static  Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	
	/**
	 *统计连接的次数
	 */
	public static void postRequest(int i) {
		// Codes 1 to 4 map to created, success, timeout and other failure, and any other value
		// sends "unknow". Every action is logged as the value of the single "httpRequest" event.
		String actionID = "unknow";
		switch (i) {
		case 1:
			actionID = "connect_creat";
			break;
		case 2:
			actionID = "connect_success";
			break;
		case 3:
			actionID = "connect_fail_timeout";
			break;
		case 4:
			actionID = "connect_fail_otherreason";
			break;
		}
		LogOut.i("Tpush", "连接=" + actionID);
		MobclickAgent.onEvent(BaseApplication.getInstance(), "httpRequest", actionID);
	}
	
	
	/**
	 * Called from request error paths with the failed params and URL. It reports the error, may
	 * rotate the server list, and then logs analytics code 3 or 4.
	 */
	public static void postFail(VolleyError volleyError, final Map<String, String> params, String urlOfConnect) {
		LogOut.i("client", "连接失败");
		
		ReportNetServerErrorUtils.report(params.toString(), volleyError.toString(), urlOfConnect);
		final IpEneity clientTemp = SetObjectToSharedPreferences.getObject(BaseApplication.getInstance());
		// Rotation needs a live network, a saved IpEneity and more than 60000 ms since the last
		// switch. For example, a failure 45 seconds after the previous switch leaves the list
		// alone, so a burst of failures advances it by only one entry.
		if(NetworkUtils.isNetworkAvailable() && clientTemp != null && (System.currentTimeMillis() - clientTemp.clientChangeTime >60000L) ){
				clientTemp.clientChangeTime = System.currentTimeMillis();
				// Moves the head server to the tail, so [A, B, C] becomes [B, C, A] and UrlManager
				// then uses B first. clientList must hold at least one entry here.
				ClientBeanItem clientTempItem = clientTemp.clientList.get(0);
				clientTemp.clientList.remove(0);
				clientTemp.clientList.add(clientTemp.clientList.size(),clientTempItem);
				UrlManager.setIp(clientTemp);
				// Saves the rotated list with its new clientChangeTime, so the 60-second gate also
				// holds for later calls that reload it from preferences.
				SetObjectToSharedPreferences.setObject(clientTemp, BaseApplication.getInstance());

				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						LogOut.i("client", "重新测速");
						BaseApplication.getInstance().startService(new Intent(BaseApplication.getInstance(), ClientTestService.class));
					}
				};
				// Each rotation creates its own Timer. The 300000 ms delay equals five minutes
				// before ClientTestService starts.
				Timer timer = new Timer();
				timer.schedule(task, 300000); // 延时300秒后再启动
				
			
		}
		
		// The failure kind is found by text: the error's toString contains its Volley class name,
		// so only TimeoutError counts as code 3.
		if (volleyError.toString().contains("TimeoutError")) {
			postRequest(3);
		}else {
			postRequest(4);
		}
	}
	
	public static void requestPost(String url, final Map<String, String> params, final Listener<JSONObject> responseListener, ErrorListener listener){
		RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
		// params are handed to JsonObjectPostRequest. The request is tagged with its URL, so
		// queue.cancelAll(url) can drop pending calls to that endpoint.
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url, responseListener, listener, params){
			@Override                                                             
			public Map<String, String> getHeaders() throws AuthFailureError   {  
				 byte[] resultBytes = params.toString().getBytes();  
			    Map<String, String> headers = new   HashMap<String, String>();  
			    headers.put("x-up-bear-type", "GPRS/EDGE");  
			    headers.put("Via", "ZXWAP GateWay,ZTE Technologies");  
			    headers.put("Connection", "close");  
			    headers.put("Accept-Encoding", "identity");  
			    return headers;  
			}  
		};
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		jsonObjectRequest.setTag(url);
		queue.add(jsonObjectRequest);
		// Only creation is counted here; the response listeners decide whether success or failure
		// follows.
		postRequest(1);
	}
	
	public static void requestGet(String url, final Map<String, String> params, final Listener<String> responseListener, ErrorListener listener){
		RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
		// Unlike requestPost, this path sets no tag and sends no analytics event.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, listener){
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		stringRequest.setRetryPolicy(retryPolicy);
		queue.add(stringRequest);
	}
	
	
	/**
	 * The token falls back to "0" when it is null or empty. If getVersionName returns null,
	 * JSONObject.put removes the "version" key, so the header then has only token and type.
	 */
	public static JSONObject getJSON(){
		JSONObject jsonO = new JSONObject();
		try{
			if(BaseApplication.getInstance().getToken() != null && !BaseApplication.getInstance().getToken().equals("")){
				jsonO.put("token" , BaseApplication.getInstance().getToken());
			}else{
				jsonO.put("token" ,"0");
			}
			jsonO.put("type", BaseHttpHelper.TYPE);
			jsonO.put("version", getVersionName());
		}catch(JSONException e) {
			e.printStackTrace();
		}
		
		return jsonO;
		}
	
	public static String getSign(JSONObject json, String timeStamp, String rand, String data){
		
		String uid ="0";
		String token = "0";
		if(BaseApplication.getInstance().getUid() != null && !BaseApplication.getInstance().getUid().equals("")){
			uid = BaseApplication.getInstance().getUid();
		}
		if(BaseApplication.getInstance().getToken() != null && !BaseApplication.getInstance().getToken().equals("")){
			token = BaseApplication.getInstance().getToken();
		}
		// The string joins, in fixed order, the header JSON text, uid, timestamp, rand, data, the
		// salt constant and token, and its MD5 is the sign. When logged out, both uid and token
		// are "0". The server must join the same fields in the same order.
		String signStr = json.toString() + uid + timeStamp + rand + data + "YOUR_SIGN_SALT" + token;
		
		
		return MD5Utils.md5(signStr);
		
	}
	public static boolean compareSign(JSONObject responseJson, String singData){
	
		// The reply's "v" field must equal the expected sign exactly.
		if(responseJson.opt("v").equals(singData)){
			return true;
		}
		return false;
	}
	public static JSONObject getData(JSONObject json){
		JSONObject jsonO = null;
		try {
			// The "d" field holds a JSON document encoded as a string, so it is parsed a second
			// time. The method returns that document's "data" object, or null when the key is
			// absent.
			jsonO = new JSONObject(json.optString("d"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonO.optJSONObject("data");
	}
	public static JSONObject getArray(JSONObject json){
		JSONObject jsonO = null;
		try {
			// Returns the whole parsed "d" object, or null if its text is not valid JSON.
			jsonO = new JSONObject(json.optString("d"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonO;
	}
	public static int getretCode(JSONObject json){
		JSONObject jsonO = null;
		// Stays -1 when "d" cannot be parsed or has no integer retCode.
		int retCode = -1;
		try {
			jsonO = new JSONObject(json.optString("d"));
			retCode = jsonO.getInt("retCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A retCode of 0 has no side effect. 4 starts a fresh login, and 803 closes every activity
		// and opens the forced email check. Any other code shows a toast; for example, 500 shows
		// error_msg, then retMsg, then error_code, then "500".
		if(retCode != 0){
			if(retCode ==4){
				BaseApplication.getInstance().Login(true);
			}else if(retCode ==803){
				AppManager.getAppManager().finishAllActivity();
				ActivityUtils.startForeceCheckEmailActivity(BaseApplication.getInstance());
			}else{
				ToastUtils.show(BaseApplication.getInstance().getResources().getString(R.string.error_msg)+ jsonO.optString("retMsg")+BaseApplication.getInstance().getResources().getString(R.string.error_code)+jsonO.optString("retCode"));
			}
		}
		return retCode;
	}
	
	
	public static String getWifiMac() {
        // Returns the MAC address that WifiManager reports for the current Wi-Fi connection.
        WifiManager wm = (WifiManager) BaseApplication.getInstance().getSystemService(BaseApplication.getInstance().WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        return info.getMacAddress();
    }
	/**
	 * 尝试打开mac
	 * 
	 * @param wifiManager
	 * @return
	 */
	public static boolean tryOpenMAC(WifiManager wifiManager) {
		// Returns true only when this call asked for Wi-Fi to be turned on. It returns false when
		// Wi-Fi is already enabled or enabling.
		int state = wifiManager.getWifiState();

		if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) {
			return false;
		}
		wifiManager.setWifiEnabled(true);
		return true;
	}
	
	/**
	 * Reports whether a Wi-Fi network is available, not whether one is active. A null context
	 * gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}
	
	
	
	/**
	 * With no network, or on Wi-Fi, the result is TYPE_OTHER_NET. On mobile data, a preferred-APN
	 * user starting with "ctwap" gives 5, and an APN name of cmwap, 3gwap or uniwap gives 4. Any
	 * exception gives 6.
	 */
	public static int checkNetworkType(Context context) {
		try {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				LogOut.i("volleyError", "=====================>无网络");
				return TYPE_OTHER_NET; // 什么都没有
			} else {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					LogOut.i("volleyError", "=====================>wifi网络");
					return TYPE_OTHER_NET;// wifi
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					// 检查当前是否使用用户设置的APN（不止中国移动cmnet是wifi以外的联网途径）
					Cursor pCur = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);

					if (pCur != null) {
						// Only the first row of the preferred-APN cursor is read.
						pCur.moveToFirst();
						String info = pCur.getString(pCur.getColumnIndex("user"));

						if (!TextUtils.isEmpty(info)) {

							LogOut.i("volleyError",
									"=====================>代理："
											+ pCur.getString(pCur.getColumnIndex("proxy")));
							// 电信wap返回5
							if (info.startsWith(BaseHttpHelper.CTWAP)) {
								LogOut.i("volleyError", "=====================>电信wap网络");
								return TYPE_CT_WAP;
							}
						}
						pCur.close();
					}

					// =====如果代理设置不属于电信则不是电信wap，则有可能移动联通wap=====
					String netMode = networkInfo.getExtraInfo();
					LogOut.i("volleyError", "netMode ================== " + netMode);
					if (netMode != null) {
						// 通过apn名称判断是否是联通和移动wap
						String strNode = netMode.toLowerCase();

						if (strNode.equals(BaseHttpHelper.CMWAP) || strNode.equals(BaseHttpHelper.WAP_3G)
								|| strNode.equals(BaseHttpHelper.UNIWAP)) {
							LogOut.i("volleyError", "=====================>移动联通wap网络");
							return TYPE_CM_CU_WAP;
						}

					}
					return TYPE_OTHER_NET;
				} else {
					return TYPE_OTHER_NET;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return TYPE_OTHER_NET;
		}
	}
	
	/**
	 * Same check as isWifiConnected, but for the active network of any type.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = mConnectivity.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * Returns null if the package lookup throws NameNotFoundException.
	 */
	public static String getVersionName() {
		PackageManager manager = BaseApplication.getInstance().getPackageManager();
		String name = null;
		try {
			PackageInfo info = manager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
			name = info.versionName;

		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}

		return name;
	}
}
