/*
 * Looks up user profiles for a batch of chat usernames through one signed POST and reports the
 * result to the caller's Handler. The ids are joined into one comma-separated string and placed in
 * the JSON from getJSON. That JSON is signed with action, service and a seconds timestamp, then
 * sent as the t, v and d form fields. The response listener turns each entry of the data array
 * into a ChatUserBeanItem and posts the whole ChatUserBean with 2015020122. Parse errors, a
 * nonzero return code and network errors each post 2015020123 instead.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.database.ChatUsersDbBean;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmessage.ChatUserBean;
import com.garneren.models.dmessage.ChatUserBeanItem;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DimhuanxinHttpHelper extends BaseHttpHelper {

	// 根据环信用户名获取用户meta信息
	public static void requestHxUserNameTouser(final Handler handler,
			List<String> ids) {
		// Each id is followed by a comma, so ["a", "b"] builds "a,b," before the last character is
		// cut.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.size(); i++) {
			sb.append(ids.get(i) + ",");
		}
		// The guard skips the cut on an empty list, where deleteCharAt(-1) would throw; the server
		// then gets an empty hx_usernames value.
		if (ids.size() != 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		LogOut.i("zyx", "hx_usernames=" + sb);

		final Map<String, String> map = new HashMap<String, String>();
		final String url = UrlManager.getHxUserNameTouserUrl();

		// This is seconds since the epoch, and this one t value is both signed and sent, so the
		// two always match.
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		final String action = "hxusernametouser";
		final String service = "dimhuanxin";
		final JSONObject param = getJSON();
		try {
			param.put("hx_usernames", sb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String sign = getSign(param, action, service, t);

		map.put("t", t);
		map.put("v", sign);
		map.put("d", param.toString());

		requestPost(url, map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// 记录请求结束
				postRequest(2);
				LogOut.i("zyx", "requestHxUserNameTouser request="
						+ response.toString());

				// The body is read only when compareSign returns false; when it returns true the
				// handler gets no message at all.
				if (!compareSign(response, sign)) {
					int retCode = getretCode(response);

					if (retCode == 0) {
						ChatUserBean bean = new ChatUserBean();

						bean.data = new ArrayList<ChatUserBeanItem>();
						try {
							JSONObject jsonObject = getArray(response);
							JSONArray array = jsonObject.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								ChatUserBeanItem info = new ChatUserBeanItem();
								info.userInfo = new ChatUsersDbBean();

								JSONObject userJSON = (JSONObject) array.get(i);
								info.userInfo.avatar = userJSON
										.optString("avatar");
								info.userInfo.hx_username = userJSON
										.optString("hx_username");
								info.userInfo.nickname = userJSON
										.optString("nickname");
								info.userInfo.uid = userJSON.optString("uid");

								// updateTime is set for each item from the client clock at parse
								// time, not from the response.
								info.userInfo.updateTime = System
										.currentTimeMillis();
								bean.data.add(info);
							}

						} catch (JSONException throwable) {
							throwable.printStackTrace();
							LogOut.i("zyx", "requestHxUserNameTouser throwable="
									+ throwable.toString());
							// Any JSONException drops the whole batch: the partly filled bean is
							// discarded and only 2015020123 is sent.
							HandlerUtils
									.sendMessage(
											handler,
											2015020123);
							return;
						}

						HandlerUtils.sendMessage(handler,
								2015020122,
								bean);
					} else {
						HandlerUtils
								.sendMessage(
										handler,
										2015020123);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				postFail(error, map, url);

				LogOut.i("zyx", "requestHxUserNameTouser throwable="
						+ error.toString());

				// 取消当前请求
				BaseApplication.getInstance().getRequestQueue()
						.cancelAll(url);

				HandlerUtils
						.sendMessage(
								handler,
								2015020123);
			}
		});
	}

}
