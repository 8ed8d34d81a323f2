/*
 * Answers connectivity questions through the system ConnectivityManager: whether any network is
 * connected, whether the network of type 1 is connected, and whether the active network is a
 * mobile one. Each no-argument overload passes the BaseApplication instance to its Context
 * overload, so callers need no Context of their own.
 */
package com.garneren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garneren.BaseApplication;

/**
 * 网络工具
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(BaseApplication.getInstance());
    }
	
	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context ctx) {  
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// A missing ConnectivityManager is reported as no network rather than as an error.
		if (cm == null) {  
			return false;  
		} else {  
			NetworkInfo[] info = cm.getAllNetworkInfo();  
			if (info != null) {                 
				// Scans every network the manager reports and returns true at the first one in the
				// CONNECTED state; a null or empty array falls through to false.
				for (int i = 0; i < info.length; i++) {  
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
						return true;  
					}
				}                 
			}  
		        
		} 
		return false;
	}
	
	public static boolean checkWifiConnection() {
	    return checkWifiConnection(BaseApplication.getInstance());
	}
	
	 public static boolean checkWifiConnection(Context context)
	    {

		 // Asks for the NetworkInfo of type 1 and returns its isConnected result directly.
		 return ((ConnectivityManager)context.getSystemService("connectivity")).getNetworkInfo(1).isConnected();

	    }
	 
	 
	 /**
     * @return true:移动数据
     */
    public static boolean isMobileNet() {
        return isMobileNet(BaseApplication.getInstance());
    }

	public static boolean isMobileNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only an available active network of TYPE_MOBILE counts; no active network, or an active
		// network of any other type, gives false.
		if ((info != null) && (info.isAvailable())) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}
}
