/*
 * Builds signed POST requests for event feeds, the home page and an ad list, then turns each JSON
 * reply into beans and posts the result or a failure code to a caller-supplied Handler. Each
 * request method takes the base object from getJSON, adds its own fields, computes a sign over it
 * with an action name, "dmain" and a seconds timestamp, and sends these as the t, v and d post
 * parameters. On success the replies go through parseJsonData, which fills derived list fields
 * from raw JSON strings held in each item. On network errors the code sends a failure message and
 * cancels queued requests tagged with the URL.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.AdsBean;
import com.garneren.models.dmain.EventBean;
import com.garneren.models.dmain.HomeBean;
import com.garneren.models.dmain.PicsItem;
import com.garneren.utils.FilePathManager;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share no state; each request builds its own
 * params map and callbacks.
 */
public class DmainGetEventHttpHelper extends BaseHttpHelper {

	/****
	 * 好友新鲜事、世界新鲜事、我的新鲜事
	 * 
	 * @param handler
	 * @param which
	 *            1: 好友新鲜事，2：世界新鲜事，3：我的新鲜事
	 * @param timeL
	 * @param page
	 * @param cacheType
	 */
	public static void requestEvent(final Handler handler, final int which, long timeL, final int page, int cacheType) {
		// Always ends up holding exactly three entries: t, v and d.
		Map<String, String> params = new HashMap<String, String>();
		JSONObject json = null;
		String sign = null;
		String eventUrl = null;
		// Unix time in whole seconds, as text; for example 1234567 ms gives "1234".
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		json = getJSON();
		// which must be 1, 2 or 3; any other value leaves eventUrl and sign null while the params
		// are still built and posted.
		switch (which) {
		case 1:
			// 好友新鲜事
			eventUrl = UrlManager.getEventUrl();
			try {
				json.put("time_l", timeL);
				json.put("cache_type", cacheType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The sign is computed only after the fields are put into json, so the signed object
			// and the sent d string match.
			sign = getSign(json, "event", "dmain", t);
			break;
		case 2:
			// 世界新鲜事
			eventUrl = UrlManager.getWeventUrl();
			try {
				json.put("time_l", timeL);
				json.put("cache_type", cacheType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sign = getSign(json, "wevent", "dmain", t);
			break;
		// Unlike cases 1 and 2, this list is paged by page and sends no time_l or cache_type.
		case 3:
			eventUrl = UrlManager.getMyEventListUrl();
			try {
				json.put("page", page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sign = getSign(json, "myeventlist", "dmain", t);
			break;
		default:
			break;
		}

		params.put("t", t);
		params.put("v", sign);
		// The full JSON, including the base fields from getJSON, travels as one string under d.
		params.put("d", json.toString());

		requestPost(eventUrl, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject request) {
				postRequest(2);
				// A retCode of 0 counts as success; any other code sends the failure message code
				// that matches which.
				if (getretCode(request) == 0) {
					// The reply's array part is mapped onto EventBean by Gson, then parseJsonData
					// fills picList, LabelList and movieList for each item before the bean is sent
					// on.
					EventBean request_bean = parseJsonData(new Gson().fromJson(getArray(request).toString(),EventBean.class));
					switch (which) {
					case 1:
						LogOut.i("zyx", "好友新鲜事request=" + request.toString());
						DmainGetEventHttpHelper.LogOut(request_bean);
						// page goes out as a message argument so the handler can tell which page
						// the bean belongs to.
						HandlerUtils.sendMessage(handler,2015020023, page,request_bean);
						break;
					case 2:
						LogOut.i("zyx", "世界新鲜事request=" + request.toString());
						DmainGetEventHttpHelper.LogOut(request_bean);
						HandlerUtils.sendMessage(handler,2015020025, page,request_bean);
						break;
					case 3:
						LogOut.i("zyx", "我的新鲜事request=" + request.toString());
						HandlerUtils.sendMessage(handler,2015020027,page, request_bean);
						break;
					default:
						break;
					}
				} else {
					switch (which) {
					case 1:
						HandlerUtils.sendMessage(handler,2015020024);
						break;
					case 2:
						HandlerUtils.sendMessage(handler,2015020026);
						break;
					case 3:
						HandlerUtils.sendMessage(handler,2015020028);
						break;
					default:
						break;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError throwable) {
				// On a network error each case logs the error, cancels queued requests tagged with
				// that feed's URL and sends the same failure code as a non-zero retCode.
				switch (which) {
				case 1:
					LogOut.i("zyx", "好友新鲜事throwable=" + throwable.toString());
					BaseApplication.getInstance().getRequestQueue().cancelAll(UrlManager.getEventUrl());
					HandlerUtils.sendMessage(handler,2015020024);
					break;
				case 2:
					LogOut.i("zyx", "世界新鲜事throwable=" + throwable.toString());
					BaseApplication.getInstance().getRequestQueue().cancelAll(UrlManager.getWeventUrl());
					HandlerUtils.sendMessage(handler,2015020026);
					break;
				case 3:
					LogOut.i("zyx", "我的新鲜事throwable=" + throwable.toString());
					BaseApplication.getInstance().getRequestQueue().cancelAll(UrlManager.getMyEventListUrl());
					HandlerUtils.sendMessage(handler,2015020028);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Appends one line to request.txt under FilePathManager.collectionPicPath, opening the file in
	 * append mode so earlier entries are kept.
	 */
	public static void print(String data) {
		BufferedWriter out = null;
		FileWriter ffw = null;
		try {
			SimpleDateFormat formatter1 = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String strTime = formatter1.format(curDate).toString();
			ffw = new FileWriter(FilePathManager.collectionPicPath+"request.txt", true);
			out = new BufferedWriter(ffw);
			// For data "abc" the written text is the formatted time, then "[]abc", then a newline,
			// and newLine adds one more, so entries are separated by a blank line.
			data = strTime + "[]" + data;
			out.write(data + "\n");
			out.newLine();
			out.flush();
			out.close();
			ffw.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error it closes whichever writer was opened; errors from closing are
			// ignored.
			try {
				if (out != null) {
					out.close();
				}
				if (ffw != null) {
					ffw.close();
				}
			} catch (IOException e1) {
			}
		}
	}

	/****
	 * 动摩首页
	 * 
	 * @param handler
	 * @param wEventTime
	 * @param eventTime
	 */
	public static void requestHomepage(final Handler handler,String wEventTime,String eventTime) {
		final Map<String, String> params = new HashMap<String, String>();
		final String mainHomePageUrl = UrlManager.getMainHomePageUrl();
		JSONObject json = null;
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		json = getJSON();
		try {
			// Each time field is put only when not null, so a null argument leaves its key out of
			// the request.
			if (wEventTime != null) {
				json.put("wevent_time", wEventTime);
			}
			if (eventTime != null) {
				json.put("event_time", eventTime);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// sign is final so the response callback can pass it to compareSign.
		final String sign = getSign(json, "homepage", "dmain", t);
		params.put("t", t);
		params.put("v", sign);
		params.put("d", json.toString());

		requestPost(mainHomePageUrl, params,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestHomepage request=" + request.toString());
				// When compareSign returns true the callback returns early, and the handler gets
				// neither a success nor a failure message.
				if(compareSign(request, sign)){
					return;
				}
				if (getretCode(request) == 0) {
					HomeBean homebean = new Gson().fromJson(getData(request).toString(), HomeBean.class);
					// Only wevent and event go through parseJsonData; events inside recommend get
					// picList alone, filled by the loop below.
					homebean.wevent = parseJsonData(homebean.wevent);
					homebean.event = parseJsonData(homebean.event);
					for (int i = 0; i < homebean.recommend.size(); i++) {
						for (int j = 0; j < homebean.recommend.get(i).events.size(); j++) {
							homebean.recommend.get(i).events.get(j).picList = JsonUtils.getPicList(homebean.recommend.get(i).events.get(j).pics);
						}
					}
					HandlerUtils.sendMessage(handler,2015020141, homebean);
				} else {
					HandlerUtils.sendMessage(handler,2015020142);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError throwable) {
				// postFail receives the exact params and URL that were sent, which is why both are
				// final.
				DmainGetEventHttpHelper.postFail(throwable, params, mainHomePageUrl);
				LogOut.i("zyx", "requestHomepage throwable=" + throwable.toString());
				BaseApplication.getInstance().getRequestQueue().cancelAll(mainHomePageUrl);
				HandlerUtils.sendMessage(handler,2015020142);
			}
		});
	}

	/****
	 * 请求卡片配置信息数据
	 * 
	 * @param handler
	 */
	public static void requestAdlist(final Handler handler) {
		final Map<String, String> params = new HashMap<String, String>();
		final String adListUrl = UrlManager.getAdListUrl();
		JSONObject json = null;
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		json = getJSON();
		// No fields are added, so the sign covers only the base object from getJSON.
		final String sign = getSign(json, "adlist", "dmain", t);
		params.put("t", t);
		params.put("v", sign);
		params.put("d", json.toString());

		requestPost(adListUrl, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestAdlist request=" + request.toString());
				if(compareSign(request, sign)){
					return;
				}
				// The pics of each ad are parsed before the retCode is checked, so this runs even
				// when the failure message is sent.
				AdsBean data = new Gson().fromJson(getArray(request).toString(),AdsBean.class);
				for (int i = 0; i < data.data.size(); i++) {
					PicsItem item = new PicsItem();
					try {
						// pics holds a JSON array as text, and only its first element is read; if
						// parsing fails, that item's mPicsItem stays unset and the loop goes on to
						// the next one.
						JSONArray array = new JSONArray(data.data.get(i).pics);
						item.img_id = array.getJSONObject(0).optString("img_id");
						item.height = array.getJSONObject(0).optString("height");
						item.width = array.getJSONObject(0).optString("width");
						data.data.get(i).mPicsItem = item;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (getretCode(request) == 0) {
					HandlerUtils.sendMessage(handler,2015020143, data);
				} else {
					HandlerUtils.sendMessage(handler,2015020144);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError throwable) {
				DmainGetEventHttpHelper.postFail(throwable, params, adListUrl);
				LogOut.i("zyx", "requestAdlist throwable=" + throwable.toString());
				BaseApplication.getInstance().getRequestQueue().cancelAll(adListUrl);
				HandlerUtils.sendMessage(handler,2015020144);
			}
		});
	}

	/**
	 * Changes the given bean in place and returns the same object. picList is always set, while
	 * LabelList and movieList are set only when label_info or movie is non-null and non-empty, so
	 * otherwise they keep whatever Gson left.
	 */
	public static EventBean parseJsonData(EventBean mEventBean) {
		for (int i = 0; i < mEventBean.data.size(); i++) {
			mEventBean.data.get(i).picList = JsonUtils.getPicList(mEventBean.data.get(i).pics);
			if (mEventBean.data.get(i).label_info != null
					&& mEventBean.data.get(i).label_info.length() > 0) {
				mEventBean.data.get(i).LabelList = JsonUtils.getLabelList(mEventBean.data.get(i).label_info);
			}
			if (mEventBean.data.get(i).movie != null
					&& mEventBean.data.get(i).movie.length() > 0) {
				mEventBean.data.get(i).movieList = JsonUtils.getMovieList(mEventBean.data.get(i).movie);
			}
		}
		return mEventBean;
	}

	/**
	 * Fills the same derived fields as the EventBean version, and also packs card fields into
	 * ads_data for items that have a card_ad_id.
	 */
	public static ArrayList<EventDbBeanItem> parseJsonData(ArrayList<EventDbBeanItem> mEventBean) {
		for (int i = 0; i < mEventBean.size(); i++) {
			mEventBean.get(i).picList = JsonUtils.getPicList(mEventBean.get(i).pics);
			if (mEventBean.get(i).label_info != null && mEventBean.get(i).label_info.length() > 0) {
				mEventBean.get(i).LabelList = JsonUtils.getLabelList(mEventBean.get(i).label_info);
			}
			if (mEventBean.get(i).movie != null && mEventBean.get(i).movie.length() > 0) {
				mEventBean.get(i).movieList = JsonUtils.getMovieList(mEventBean.get(i).movie);
			}
			if(mEventBean.get(i).card_ad_id != null && mEventBean.get(i).card_ad_id.length() > 0){
				Map<String, String> params = new HashMap<String, String>();
				params.put("card_ad_id", mEventBean.get(i).card_ad_id);
				params.put("card_type", mEventBean.get(i).card_type);
				params.put("title", mEventBean.get(i).title);
				params.put("skip_type", mEventBean.get(i).skip_type);
				params.put("related_id", mEventBean.get(i).related_id);
				params.put("key", mEventBean.get(i).key);
				params.put("label_id", mEventBean.get(i).label_id);
				params.put("area_id", mEventBean.get(i).area_id);
				params.put("act_id", mEventBean.get(i).act_id);
				params.put("url", mEventBean.get(i).url);
				params.put("time_stamp", mEventBean.get(i).time_stamp);
				// ads_data is built before time_stamp is changed below, so it keeps the time_stamp
				// the item arrived with.
				JSONObject json = new JSONObject(params);
				mEventBean.get(i).ads_data = json.toString();
				// From the second item on, time_stamp becomes the previous item's time_stamp plus
				// one, which must parse as a long. For example, a previous "500" gives "501". The
				// first card item gets the current time in seconds instead.
				if(i != 0){
					mEventBean.get(i).time_stamp = String.valueOf(Long.valueOf(mEventBean.get(i -1).time_stamp) + 1);
				}else{
					mEventBean.get(i).time_stamp = String.valueOf((System.currentTimeMillis()/1000));
				}
			}
		}
		return mEventBean;
	}
	
	/**
	 * Debug logging only: it logs the item count, then a separator and create_nickname for each
	 * item under the tag "logout".
	 */
	public static void LogOut(EventBean mEventBean) {
		LogOut.i("logout", "size=" + mEventBean.data.size());
		for (int i = 0; i < mEventBean.data.size(); i++) {
			LogOut.i("logout", "----------------------------------" + i + "--------------------------------------");
			LogOut.i("logout", "create_nickname=" + mEventBean.data.get(i).create_nickname);
		}
	}
}
