/*
 * Sends the follow-related requests of the dfan module and reports each outcome to a caller's
 * Handler as a numeric message. Each method follows one sequence: it adds its fields to the object
 * from getJSON, signs that object with getSign using its method name, module dfan and the current
 * Unix second, and posts the t, v and d form fields through requestPost. A reply passes
 * postRequest(2) and compareSign, and then its ret code chooses a success or failure message. A
 * Volley error runs postFail, cancels queued requests tagged with the URL and sends the failure
 * message.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.database.EventDBManager;
import com.garneren.database.FollowListBean;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.http.zk.UrlManager;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.MobclickAgentEventUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DfanHttpHelper extends BaseHttpHelper {
	private static final String TAG = "zyx";
	// dfan/follow 关注与取消关注共用一个接口和结果码 051/052；Delete 两个值不会发出，只为 switch 里各自不同
	public static final int FollowFollow_OK = HandlerParamsConfig.HANDLER_REQUEST_FOLLOW_SUCCESS;
	public static final int FollowFollow_ERROR2 = HandlerParamsConfig.HANDLER_REQUEST_FOLLOW_FAIL;
	public static final int FollowDelete_OK = -HandlerParamsConfig.HANDLER_REQUEST_FOLLOW_SUCCESS;
	public static final int FollowDelete_ERROR3 = -HandlerParamsConfig.HANDLER_REQUEST_FOLLOW_FAIL;

	// 关注用户接口
	public static void requestFollow(final Handler handler, final String fUid,
			final boolean follow) {

		// The analytics call here uses false before sending, and the matching call with true runs
		// only after a zero ret code, so a failed request records only this first call.
		if (follow)
			MobclickAgentEventUtil.attentionEvent(false);
		else
			MobclickAgentEventUtil.cancelAttentionEvent(false);

		final Map<String, String> map = new HashMap<String, String>();
		final String api = UrlManager.getDfanUrl();
		// Unix time in seconds; the same string is both signed and sent as t, so both must come
		// from this single value.
		final String time = String
				.valueOf(System.currentTimeMillis() / 1000L);
		JSONObject jsondata = getJSON();
		try {
			// If put throws, the exception is only printed, and the request is still signed and
			// sent without that field.
			jsondata.put("f_uid", fUid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// Signing follows every put, and the same sign is kept so compareSign can check the reply
		// against it.
		final String sign = getSign(jsondata, "follow",
				"dfan", time);
		map.put("t", time);
		map.put("v", sign);
		map.put("d", jsondata.toString());
		requestPost(api, map, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				postRequest(2);
				LogOut.i(TAG, "requestFollow request=" + response.toString());
				// When compareSign returns true the reply is dropped with no Handler message, so
				// the caller gets neither success nor failure.
				if (compareSign(response, sign))
					return;
				int code = getretCode(response);
				if (code != 0) {
					HandlerUtils
							.sendMessage(handler, 2015020052);
				} else {
					try {
						// has_follow is cast straight to Integer; if it is missing or not an int,
						// the cast throws, the empty catch skips the cache update, and the success
						// message below is still sent.
						int hasFollow = (Integer) getData(response).opt("has_follow");
						// 本地关注缓存
						if (hasFollow == 1) {
							EventDBManager.getInstance(
									BaseApplication.getInstance())
									.changeEventType(fUid, true);
						} else {
							EventDBManager.getInstance(
									BaseApplication.getInstance())
									.changeEventType(fUid, false);
						}
					} catch (Exception e) {
					}

					if (follow)
						MobclickAgentEventUtil.attentionEvent(true);
					else
						MobclickAgentEventUtil.cancelAttentionEvent(true);

					HandlerUtils.sendMessage(handler,
							2015020051);
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError throwable) {
				postFail(throwable, map, api);
				LogOut.i(TAG, "requestFollow throwable=" + throwable.toString());
				// Volley's cancelAll drops every queued request whose tag equals this URL string
				// before the failure is reported.
				BaseApplication.getInstance().getRequestQueue().cancelAll(api);
				// A network error sends the same code as a nonzero ret code, so the caller cannot
				// tell the two apart.
				HandlerUtils.sendMessage(handler, 2015020052);
			}
		});
	}

	// 关注列表
	public static void requestFollowList(final Handler handler,
			final int maxCount, final int page) {
		final Map<String, String> map = new HashMap<String, String>();
		final String api = UrlManager.getDfanFollowListUrl();
		final String time = String
				.valueOf(System.currentTimeMillis() / 1000L);
		JSONObject jsondata = getJSON();
		try {
			// page and max_count are sent as given, with no range check.
			jsondata.put("page", page);
			jsondata.put("max_count", maxCount);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		final String sign = getSign(jsondata, "followlist",
				"dfan", time);
		map.put("t", time);
		map.put("v", sign);
		map.put("d", jsondata.toString());
		requestPost(api, map, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				postRequest(2);
				LogOut.i(TAG, "requestFollowList request=" + response.toString());
				if (compareSign(response, sign))
					return;
				int code = getretCode(response);
				if (code != 0) {
					HandlerUtils.sendMessage(handler,
							2015020125);
				} else {
					Gson gson = new Gson();
					// The part returned by getArray is turned back into text and parsed by Gson
					// into one FollowListBean, which is sent as the payload of the success
					// message.
					FollowListBean mData = gson.fromJson(getArray(response)
							.toString(), FollowListBean.class);
					HandlerUtils.sendMessage(handler,
							2015020124, mData);
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError throwable) {
				postFail(throwable, map, api);
				LogOut.i(TAG, "requestFollowList throwable=" + throwable.toString());
				BaseApplication.getInstance().getRequestQueue().cancelAll(api);
				// Only the failure code is sent, with no payload.
				HandlerUtils.sendMessage(handler, 2015020125);
			}
		});
	}

	// 查询关系
	public static void requestQueryRelation(final Handler handler,
			final String fUid) {
		final Map<String, String> map = new HashMap<String, String>();
		final String api = UrlManager.getQueryRelationUrl();
		final String time = String
				.valueOf(System.currentTimeMillis() / 1000L);
		JSONObject jsondata = getJSON();
		try {
			jsondata.put("f_uid", fUid);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		final String sign = getSign(jsondata, "queryrelation",
				"dfan", time);
		map.put("t", time);
		map.put("v", sign);
		map.put("d", jsondata.toString());
		requestPost(api, map, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				postRequest(2);
				LogOut.i(TAG, "requestQueryRelation request=" + response.toString());
				if (compareSign(response, sign))
					return;
				int code = getretCode(response);
				if (code != 0) {
					HandlerUtils.sendMessage(handler,
							2015020127);
				} else {
					// Only success or failure is reported; no relation data from the reply is read
					// or passed on.
					HandlerUtils.sendMessage(handler,
							2015020126);
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError throwable) {
				postFail(throwable, map, api);
				LogOut.i(TAG, "requestQueryRelation throwable=" + throwable.toString());
				BaseApplication.getInstance().getRequestQueue().cancelAll(api);
				HandlerUtils.sendMessage(handler, 2015020127);
			}
		});
	}

	// 申请关注
	public static void requestApplyFollow(final Handler handler,
			final String fUid, final int applyType) {
		final Map<String, String> map = new HashMap<String, String>();
		final String api = UrlManager.getApplyFollowUrl();
		final String time = String
				.valueOf(System.currentTimeMillis() / 1000L);
		JSONObject jsondata = getJSON();
		try {
			jsondata.put("f_uid", fUid);
			// apply_type is sent as given and is also returned with the failure message.
			jsondata.put("apply_type", applyType);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		final String sign = getSign(jsondata, "applyFollow",
				"dfan", time);
		map.put("t", time);
		map.put("v", sign);
		map.put("d", jsondata.toString());
		requestPost(api, map, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				postRequest(2);
				LogOut.i(TAG, "requestApplyFollow request=" + response.toString());
				if (compareSign(response, sign))
					return;
				int code = getretCode(response);
				if (code != 0) {
					// A failure carries applyType as its payload, both here and on a network
					// error, while success carries no payload.
					HandlerUtils.sendMessage(handler,
							2015020129, applyType);
				} else {
					HandlerUtils.sendMessage(handler,
							2015020128);
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError throwable) {
				postFail(throwable, map, api);
				LogOut.i(TAG, "requestApplyFollow throwable=" + throwable.toString());
				BaseApplication.getInstance().getRequestQueue().cancelAll(api);
				HandlerUtils.sendMessage(handler,
							2015020129, applyType);
			}
		});
	}

	// 处理请求
	public static void requestDealApplyFollow(final Handler handler,
			final String ntfId, final int dealStatus) {
		final Map<String, String> map = new HashMap<String, String>();
		final String api = UrlManager.getDealApplyFollowUrl();
		final String time = String
				.valueOf(System.currentTimeMillis() / 1000L);
		JSONObject jsondata = getJSON();
		try {
			// ntf_id and deal_status are passed through unchanged.
			jsondata.put("ntf_id", ntfId);
			jsondata.put("deal_status", dealStatus);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		final String sign = getSign(jsondata, "dealapplyfollow",
				"dfan", time);
		map.put("t", time);
		map.put("v", sign);
		map.put("d", jsondata.toString());
		requestPost(api, map, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				postRequest(2);
				LogOut.i(TAG, "requestQueryRelation request=" + response.toString());
				if (compareSign(response, sign))
					return;
				int code = getretCode(response);
				if (code != 0) {
					HandlerUtils.sendMessage(handler,
							2015020131);
				} else {
					JSONObject data = getData(response);
					// optString does not return null, so the success payload is a String even when
					// related_uid is missing from the reply.
					String relatedUid = data.optString("related_uid");
					HandlerUtils.sendMessage(handler,
							2015020130,
							relatedUid);
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError throwable) {
				postFail(throwable, map, api);
				LogOut.i(TAG, "requestQueryRelation throwable=" + throwable.toString());
				BaseApplication.getInstance().getRequestQueue().cancelAll(api);
				// Network errors send the same failure code as a nonzero ret code, with no
				// payload.
				HandlerUtils.sendMessage(handler, 2015020131);
			}
		});
	}
	
	// 关注用户接口
		public static void requestfollowNew(final Handler handler, final String fUid) {
			// This method only follows and has no unfollow branch, so only attentionEvent is
			// logged.
			MobclickAgentEventUtil.attentionEvent(false);
			final Map<String, String> map = new HashMap<String, String>();
			final String api = UrlManager.getFollowNewUrl();
			final String time = String
					.valueOf(System.currentTimeMillis() / 1000L);
			JSONObject jsondata = getJSON();
			try {
				jsondata.put("f_uid", fUid);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			final String sign = getSign(jsondata, "follownew",
					"dfan", time);
			map.put("t", time);
			map.put("v", sign);
			map.put("d", jsondata.toString());
			requestPost(api, map, new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					postRequest(2);
					LogOut.i(TAG, "requestfollowNew request=" + response.toString());
					if (compareSign(response, sign))
						return;
					int code = getretCode(response);
					if (code != 0) {
						HandlerUtils.sendMessage(handler,
								2015020134);
					} else {
						// has_follow is read with optString here, unlike the Integer cast in
						// requestFollow, so a missing or non-numeric value does not throw and is
						// passed on to the caller.
						String hasFollow=getData(response).optString("has_follow");
						// The local cache is marked as followed no matter what has_follow holds.
						EventDBManager.getInstance(BaseApplication.getInstance())
								.changeEventType(fUid, true);
						MobclickAgentEventUtil.attentionEvent(true);
						HandlerUtils.sendMessage(handler,2015020133,hasFollow);
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError throwable) {
					postFail(throwable, map, api);
					LogOut.i(TAG, "requestfollowNew throwable=" + throwable.toString());
					BaseApplication.getInstance().getRequestQueue().cancelAll(api);
					// Same failure code as a nonzero ret code, with no payload.
					HandlerUtils.sendMessage(handler, 2015020134);
				}
			});
		}

}
