/*
 * Counts user-interest events by appending numeric ids to per-category lists inside a shared
 * UserInserestBean. Ten public methods each pass a fixed category number from 1 to 10 to report,
 * which loads the bean from SharedPreferences on first use and edits its JSON data in memory.
 * report itself does not save; the bean reaches storage only when setObject is called with it,
 * under the key "UserInserest" that also serves as the log tag.
 */
package com.garneren.utils;

import android.content.Context;
import android.util.Base64;

import com.garneren.BaseApplication;
import com.garneren.models.dmain.UserInserestBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUserInserestUtil {
	
	
	/**
	 * Shared in-memory bean; null until the first report, afterwards the instance that report
	 * keeps changing and that setObject is to be given.
	 */
	public static UserInserestBean bean;
	private static final String TAG="UserInserest";
	private static final int WORLD_EVENT=1;
	private static final int SEARCH_EVENT=2;
	private static final int ADS_EVENT=3;
	private static final int MSG_EVENT=4;
	private static final int PERSON_EVENT=5;
	private static final int PERSON_LIKE_EVENT=6;
	private static final int FRIENDS_EVENT=7;
	private static final int NEAR_BY_EVENT=8;
	private static final int RECOMMEND_USER_EVENT=9;
	private static final int RECOMMEND_EVENT=10;
	public static void reportWorldEvent(String data) {
		report(WORLD_EVENT, data);
	}
	public static void reportSearchEvent(String data) {
		report(SEARCH_EVENT, data);
	}
	public static void reportAdsEvent(String data) {
		report(ADS_EVENT, data);
	}
	public static void reportMsgEvent(String data) {
		report(MSG_EVENT, data);
	}
	public static void reportPersonEvent(String data) {
		report(PERSON_EVENT, data);
	}
	public static void reportPersonLikeEvent(String data) {
		report(PERSON_LIKE_EVENT, data);
	}
	public static void reportFriendsEvent(String data) {
		report(FRIENDS_EVENT, data);
	}
	public static void reportNearByEvent(String data) {
		report(NEAR_BY_EVENT, data);
	}
	public static void reportRecommendUserEvent(String data) {
		report(RECOMMEND_USER_EVENT, data);
	}
	public static void reportRecommendEvent(String data) {
		report(RECOMMEND_EVENT, data);
	}
	
	
	/**
	 * bean.data must hold a JSON array whose element at index type-1 is an object keyed by the
	 * type number, e.g. type 3 reads array[2]["3"].
	 */
	private static void report(int type,String data ) {
		LogOut.i(TAG, "type----->"+type);
		if (bean==null) {
			LogOut.i(TAG, "取旧的");
			bean=getObject(BaseApplication.getInstance());
			if (bean==null) {
				LogOut.i(TAG, "旧的没有，新建一个");
				bean=new UserInserestBean();
			}
		}
		if (bean!=null&&bean.time==0) {
			LogOut.i(TAG, "记录下第一条的时间");
			bean.time= System.currentTimeMillis();
		}
		try {
			JSONArray array=new JSONArray(bean.data);
			// Worked example: type 3 with data "42" takes array[2] = {"3":[7]}, appends 42, and
			// replaces index 2 with {"3":[7,42]}.
			JSONArray childArray = (JSONArray) ((JSONObject)array.get((type-1))).opt(type+"");
			// data must parse as an integer; otherwise Integer.valueOf throws
			// NumberFormatException, which the JSONException handler does not catch, so it reaches
			// the caller.
			childArray.put(Integer.valueOf(data));
			// A fresh one-key object is built and put back at the same index, overwriting the old
			// element rather than adding a new one.
			Map<String, JSONArray> map=new HashMap<String, JSONArray>();
			map.put(type+"" , childArray);
			array.put((type-1),new JSONObject(map));
			bean.data=array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogOut.i(TAG, bean.data.toString());
	}
		 //将bean对象存入SharedPreferences
		public static void setObject(UserInserestBean bean,Context activity){
			LogOut.i(TAG, "保存用户行为轨迹");
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(bos);
				oos.writeObject(bean);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Base64 turns the serialized bytes into text a string preference can hold; if
			// writeObject threw, the partial bytes are still stored.
			String userInfoBase64=new String(Base64.encode(bos.toByteArray(),Base64.DEFAULT));
			SharedPreferenceUtils.setStringValue(activity, TAG, userInfoBase64);
		}
		//取出SharedPreferences中的bean对象
		
		public static  UserInserestBean getObject(Context mobiles){
			UserInserestBean userInfo = null ;
			// Reads back the string setObject wrote; the result is null when nothing is stored and
			// also when any decoding step fails.
			String mobilesString = SharedPreferenceUtils.getString(mobiles, TAG, null);
			if (mobilesString != null) {
				byte[] base64Bytes=Base64.decode(mobilesString.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream bais=new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois;
				try {
					ois = new ObjectInputStream(bais);
					userInfo=(UserInserestBean) ois.readObject();
					ois.close();
				} catch (StreamCorruptedException e) {
					LogOut.i(TAG, "StreamCorruptedException="+e);
					e.printStackTrace();
				} catch (IOException e) {
					LogOut.i(TAG, "IOException="+e);
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					LogOut.i(TAG, "ClassNotFoundException="+e);
					e.printStackTrace();
				}
				
			}else {
				LogOut.i(TAG, "mobilesString==null");
			}
			return userInfo;
		}
}
