/*
 * Collects network and server error records into a JSON array kept in a shared NetErrorBean, and
 * saves that bean to SharedPreferences under the key "NetServerError" after every report. The bean
 * is loaded from storage on the first report, so records from earlier runs are appended to rather
 * than replaced. setObject and getObject convert the bean to and from a Base64 string of its Java
 * serialization. Each record carries a device description from getPhoneInfo, which in turn asks
 * NetworkUtils about connectivity.
 */
package com.garneren.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.garneren.BaseApplication;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.NetErrorBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportNetServerErrorUtils {
	/**
	 * Process-wide cache of the stored bean; null until the first report, after which every report
	 * changes this same instance.
	 */
	public static NetErrorBean errorBean;
	public static void report(String request,String response,String action ) {
				
		// Storage is read only while the cache is empty; if nothing is stored or decoding fails,
		// getObject returns null and a fresh bean is started.
		if (errorBean==null) {
			errorBean=getObject(BaseApplication.getInstance());
			if (errorBean==null) {
				errorBean=new NetErrorBean();
			}
		}
		// time holds when the oldest pending record was added, in milliseconds, and is set only
		// while it is still 0.
		if (errorBean!=null&&errorBean.time==0) {
			errorBean.time= System.currentTimeMillis();
		}
		try {
			// data holds the whole record list as a JSON array string; it is parsed, extended by
			// one object and written back, so it grows with every call.
			JSONArray array=new JSONArray(errorBean.data);
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("uid", BaseApplication.getInstance().getUid());
			jsonObject.put("request", request);
			jsonObject.put("response", response);
			String phone=getPhoneInfo();
			jsonObject.put("phone_info", phone);
			// Unlike the bean's millisecond time, each record's time_stamp is in whole seconds,
			// e.g. 12,345,678 ms becomes 12,345.
			jsonObject.put("time_stamp", System.currentTimeMillis()/1000);
			// ip records whatever UrlManager.serviceUrl holds at the moment of the report.
			jsonObject.put("ip", UrlManager.serviceUrl);
			jsonObject.put("action", action);
			jsonObject.put("app_version", getVersionName());
			array.put(jsonObject);
			errorBean.data=array.toString();
			// Saving on every call keeps storage in step with the cached bean.
			setObject(errorBean, BaseApplication.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Reads versionName of this app's own package; returns null if the package lookup fails.
	  */
	 private static String getVersionName() {
	        PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
	        PackageInfo packInfo;
	        String version = null;
	        try {
	            packInfo = packageManager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
	            version = packInfo.versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        
	        
	        return version;
	    }
	 /**
	  * Builds a JSON string of OS release, model, app version and connectivity; a null or empty
	  * release becomes "default" and a null or empty model becomes "unknown".
	  */
	 public static String getPhoneInfo() {
        JSONObject jsonObject=new JSONObject();
        String SYSTEMVERSION = Build.VERSION.RELEASE;
         if (SYSTEMVERSION == null || SYSTEMVERSION.equals("")) {
             SYSTEMVERSION = "default";
         }
         String systemVersion="Android/"+SYSTEMVERSION;
         String model = Build.MODEL;
         if (model == null || model.equals("")) {
             model = "unknown";
         }
         boolean isNetworkAvailable=NetworkUtils.isNetworkAvailable();
        try {
			jsonObject.put("systemVersion", systemVersion);
			jsonObject.put("model", model);
            jsonObject.put("app_version", getVersionName());
			jsonObject.put("isNetworkAvailable", isNetworkAvailable);
			// NetWrokState is written only when some network is connected: "Wifi" if network type
			// 1 is connected, otherwise "MobileNet" without consulting isMobileNet.
			if (isNetworkAvailable) {
				if (NetworkUtils.checkWifiConnection()) {
					jsonObject.put("NetWrokState", "Wifi");
				}else {
					jsonObject.put("NetWrokState", "MobileNet");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Returned as a string, so report stores phone_info as an escaped JSON string inside the
        // record, not as a nested object.
        return jsonObject.toString();
	 }
	    //将bean对象存入SharedPreferences
		public static void setObject(NetErrorBean netErrorBean,Context activity){
			
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(bos);
				oos.writeObject(netErrorBean);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If serialization throws, whatever bytes were already written are still encoded and
			// stored.
			String userInfoBase64=new String(Base64.encode(bos.toByteArray(),Base64.DEFAULT));
			SharedPreferenceUtils.setStringValue(activity,  "NetServerError", userInfoBase64);
		}
		//取出SharedPreferences中的bean对象
		
		public static  NetErrorBean getObject(Context mobiles){
			NetErrorBean userInfo = null ;
			// A null result means nothing was ever saved under this key.
			String mobilesString = SharedPreferenceUtils.getString(mobiles, "NetServerError", null);
			if (mobilesString != null) {
				byte[] base64Bytes=Base64.decode(mobilesString.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream bais=new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois;
				try {
					ois = new ObjectInputStream(bais);
					userInfo=(NetErrorBean) ois.readObject();
					ois.close();
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			return userInfo;
		}
}
