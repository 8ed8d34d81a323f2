/*
 * Saves and restores two Serializable beans in SharedPreferences as Base64 text of their Java
 * serialization: an IpEneity under "ip_list" and a UserInfoBean under "user_info". Each setter
 * overwrites its key entirely, and each getter returns null when the key is absent or the stored
 * text cannot be turned back into the expected class.
 */
package com.garneren.utils;

import android.content.Context;
import android.util.Base64;

import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.login.IpEneity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SetObjectToSharedPreferences {

	 //将bean对象存入SharedPreferences
	public static void setObject(IpEneity ipEneity,Context activity){
		
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(ipEneity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Base64 turns the binary serialized form into text a string preference can hold; if
		// writeObject threw, the partial bytes are still saved.
		String userInfoBase64=new String(Base64.encode(bos.toByteArray(),Base64.DEFAULT));
		SharedPreferenceUtils.setStringValue(activity, "ip_list", userInfoBase64);
	}
	//取出SharedPreferences中的bean对象
	
	public static  IpEneity getObject(Context mobiles){
		IpEneity userInfo = null ;
		// The null default tells a never-saved key apart from a saved value.
		String mobilesString = SharedPreferenceUtils.getString(mobiles, "ip_list", null);
		if (mobilesString != null) {
			byte[] base64Bytes=Base64.decode(mobilesString.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais=new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois;
			try {
				ois = new ObjectInputStream(bais);
				// The cast relies on "ip_list" having been written by setObject with an IpEneity.
				userInfo=(IpEneity) ois.readObject();
				ois.close();
			} catch (StreamCorruptedException e) {
				LogOut.i("client", "StreamCorruptedException="+e);
				e.printStackTrace();
			} catch (IOException e) {
				LogOut.i("client", "IOException="+e);
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				LogOut.i("client", "ClassNotFoundException="+e);
				e.printStackTrace();
			}
		}
		return userInfo;
	}
	
	//将bean对象存入SharedPreferences
	public static void setUserInfo(UserInfoBean userInfoBean,Context activity){
			
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(bos);
				oos.writeObject(userInfoBean);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String userInfoBase64=new String(Base64.encode(bos.toByteArray(),Base64.DEFAULT));
			// A key separate from "ip_list", so the two beans never overwrite each other.
			SharedPreferenceUtils.setStringValue(activity, "user_info", userInfoBase64);
		}
   //取出SharedPreferences中的bean对象
		
		public static  UserInfoBean getUserInfo(Context mobiles){
			UserInfoBean userInfo = null ;
			String mobilesString = SharedPreferenceUtils.getString(mobiles, "user_info", null);
			if (mobilesString != null) {
				byte[] base64Bytes=Base64.decode(mobilesString.getBytes(), Base64.DEFAULT);
				ByteArrayInputStream bais=new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois;
				try {
					ois = new ObjectInputStream(bais);
					// Restores the UserInfoBean as last written by setUserInfo; stays null if any
					// decoding step fails.
					userInfo=(UserInfoBean) ois.readObject();
					ois.close();
				} catch (StreamCorruptedException e) {
					LogOut.i("client", "StreamCorruptedException="+e);
					e.printStackTrace();
				} catch (IOException e) {
					LogOut.i("client", "IOException="+e);
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					LogOut.i("client", "ClassNotFoundException="+e);
					e.printStackTrace();
				}
			}
			return userInfo;
		}
}
