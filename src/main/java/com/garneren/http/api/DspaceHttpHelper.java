/*
 * Builds signed POST requests for the "dspace" actions (pic list, like list, follow or fan list,
 * event info, user info, event likes) and reports each outcome to an Android Handler as a message
 * code with optional arg1 and obj. Every request method follows the same order: put its arguments
 * into the JSON from getJSON, sign it with getSign using the action name, "dspace" and a seconds
 * timestamp, then send t, v and d as form parameters through requestPost. The success listener
 * calls postRequest(2), goes on only when compareSign returns false, then checks retCode and
 * deserializes with Gson. The error listener calls postFail, cancels requests tagged with the url
 * and sends the failure code. Follow or fan list and event info responses also update local
 * database tables, and requestGetEventById wraps requestGetPicList with a relay handler.
 */
package com.garneren.http.api;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.database.DBManager;
import com.garneren.database.EventDBManager;
import com.garneren.database.EventDbBeanItem;
import com.garneren.database.FollowListBean;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.net.HandlerParamsConfig;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.EventBean;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.models.dsearch.UsersBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私人空间业务接口
 */
public class DspaceHttpHelper extends BaseHttpHelper
{
	// 个人主页用的结果码：资料 getuserinfo，动弹列表 getpiclist
	public static final int UserInfoGet_OK = HandlerParamsConfig.HANDLER_REQUEST_GETUSERINFO_SUCCESS;
	public static final int UserInfoGet_ERROR3 = HandlerParamsConfig.HANDLER_REQUEST_GETUSERINFO_FAIL;
	public static final int FriendsEvents_OK = HandlerParamsConfig.HANDLER_REQUEST_GETPICLIST_SUCCESS;
	public static final int FriendsEvents_ERROR1 = HandlerParamsConfig.HANDLER_REQUEST_GETPICLIST_FAIL;
	/**
	 * requestGetEventById sends this when a relayed success message carries an empty data list,
	 * with no arg1 or obj attached.
	 */
	public static final int FriendsEvents_ERROR3 = HandlerParamsConfig.HANDLER_REQUEST_GETPICLIST_EMPTY;

	/**
	 * 个人主页动弹翻页：lastEventId 作 getpiclist 的页码。有数据发 FriendsEvents_OK（arg1 页码，obj EventBean），
	 * 空页发 FriendsEvents_ERROR3，失败发 FriendsEvents_ERROR1
	 */
	public static void requestGetEventById(final Handler handler, int lastEventId, String uid)
	{
		// The relay handler is bound to the main looper, so the empty-page check and forwarding
		// run on the UI thread whatever thread the result is posted from.
		requestGetPicList(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				// Because of the short-circuit &&, obj is cast to EventBean only for
				// FriendsEvents_OK messages. Example: a success whose data has size 0 becomes
				// FriendsEvents_ERROR3, and the page number from arg1 is dropped.
				if (msg.what == FriendsEvents_OK && ((EventBean) msg.obj).data.size() == 0)
				{
					HandlerUtils.sendMessage(handler, FriendsEvents_ERROR3);
				}
				else
				{
					// Every other message, including failures and non-empty pages, is forwarded
					// with what, arg1 and obj unchanged, so a non-empty page keeps its page number
					// in arg1.
					HandlerUtils.sendMessage(handler, msg.what, msg.arg1, msg.obj);
				}
			}
		}, uid, lastEventId);
	}

	/**
	 * 
	 * 检索图片列表
	 * 
	 * @param handler
	 * @param u
	 * @param page
	 */
	public static void requestGetPicList(final Handler handler, String u,
			final int page)
	{

		Map<String, String> params = new HashMap<String, String>();

		final String url = UrlManager.getGetPicListUrl();
		// Seconds since the epoch as text, e.g. 12345678 ms gives "12345". The same t is passed to
		// getSign and sent as the "t" parameter, so both come from this one value.
		final String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject d = getJSON();

		try
		{

			d.put("u", u);
			d.put("page", page);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// v is computed from d as it stands at this point, so every field must be put into d
		// before this call.
		final String v = getSign(d, "getpiclist", "dspace", t);
		params.put("t", t);
		params.put("v", v);
		params.put("d", d.toString());

		requestPost(url, params, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				// postRequest(2) runs first in every success callback, before the signature or
				// retCode is looked at.
				postRequest(2);
				LogOut.i("zyx", "requestGetPicList request="
						+ response.toString());

				// The listener goes on only when compareSign returns false. When it returns true,
				// the handler receives no message at all for this request.
				if (!compareSign(response, v))
				{
					// Any nonzero retCode sends the failure code with no payload.
					if (getretCode(response) != 0)
					{

						HandlerUtils.sendMessage(handler, 2015020048);
					}
					else
					{
						Gson g = new Gson();
						// The array part of the response becomes an EventBean, and parseJsonData
						// fills its derived lists before it is sent. page goes into arg1 so the
						// receiver can tell which page arrived.
						EventBean bean = parseJsonData(g.fromJson(
								getArray(response).toString(), EventBean.class));
						HandlerUtils.sendMessage(handler, 2015020047,
								page, bean);
					}
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				postFail(error, params, url);
				LogOut.i("zyx", "requestGetPicList throwable=" + error.toString());
				// Volley's cancelAll(Object) cancels queued requests whose tag equals this url
				// string.
				BaseApplication.getInstance().getRequestQueue()
						.cancelAll(url);
				HandlerUtils.sendMessage(handler, 2015020048);
			}
		});

	}

	/**
	 * Walks every item in bean.data and fills picList and LabelList from the raw pics and
	 * label_info fields. movieList is set only when movie is non-null and non-empty; otherwise it
	 * keeps whatever Gson left. An empty data list is returned unchanged, and data must be
	 * non-null for the loop to run.
	 */
	private static EventBean parseJsonData(EventBean bean)
	{

		for (int i = 0; i < bean.data.size(); i++)
		{
			bean.data.get(i).picList = JsonUtils.getPicList(bean.data.get(i).pics);
			bean.data.get(i).LabelList = JsonUtils.getLabelList(bean.data.get(i).label_info);
			if (bean.data.get(i).movie != null && bean.data.get(i).movie.length() > 0)
			{
				bean.data.get(i).movieList = JsonUtils.getMovieList(bean.data.get(i).movie);
			}
		}
		return bean;
	}

	/**
	 * Single-item form of the same expansion, used by requestEventInfo, with the same rule that
	 * movieList is built only from a non-empty movie string.
	 */
	private static EventDbBeanItem parseJsonData(EventDbBeanItem data)
	{

		data.picList = JsonUtils.getPicList(data.pics);
		data.LabelList = JsonUtils.getLabelList(data.label_info);
		if (data.movie != null && data.movie.length() > 0)
		{
			data.movieList = JsonUtils.getMovieList(data.movie);
		}
		return data;
	}

	/**
	 * 聚合接口-获取我喜欢的列表
	 * 
	 * @param handler
	 * @param u
	 * @param page
	 */
	public static void requestLikeList(final Handler handler, String u,
			final int page)
	{

		Map<String, String> params = new HashMap<String, String>();

		final String url = UrlManager.getLikeListUrl();
		final String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject d = getJSON();

		try
		{

			d.put("u", u);
			d.put("page", page);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Same flow as requestGetPicList, but it uses the "getlikelist" action and its own pair of
		// message codes.
		final String v = getSign(d, "getlikelist", "dspace", t);
		params.put("t", t);
		params.put("v", v);
		params.put("d", d.toString());

		requestPost(url, params, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				postRequest(2);
				LogOut.i("zyx", "requestLikeList request=" + response.toString());

				if (!compareSign(response, v))
				{
					if (getretCode(response) != 0)
					{

						HandlerUtils.sendMessage(handler, 2015020054);
					}
					else
					{
						Gson g = new Gson();
						EventBean bean = parseJsonData(g.fromJson(
								getArray(response).toString(), EventBean.class));
						HandlerUtils.sendMessage(handler, 2015020053,
								page, bean);
					}
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				postFail(error, params, url);
				LogOut.i("zyx", "requestLikeList throwable=" + error.toString());
				BaseApplication.getInstance().getRequestQueue()
						.cancelAll(url);
				HandlerUtils.sendMessage(handler, 2015020054);
			}
		});

	}

	/**
	 * 
	 * 获取关注或粉丝列表
	 * 
	 * @param handler
	 * @param u
	 * @param page
	 * @param flag 1 为关注列表，其他为粉丝列表
	 */
	public static void requestFollowOrFanList(final Handler handler, final String u,
			final int page, final int flag)
	{

		Map<String, String> params = new HashMap<String, String>();

		String url;
		final String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject d = getJSON();

		try
		{

			d.put("u", u);
			d.put("page", page);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		final String v;
		// A flag of 1 selects the follow list URL and the "followlist" action. Any other value,
		// e.g. 0 or 2, selects the fan list URL and the "fanlist" action.
		if (flag == 1)
		{
			url = UrlManager.getFollowListUrl();
			v = getSign(d, "followlist", "dspace", t);
		}
		else
		{
			url = UrlManager.getFanListUrl();
			v = getSign(d, "fanlist", "dspace", t);
		}

		// This is a final copy of the url, so the anonymous error listener can capture it.
		final String finalurl = url;
		params.put("t", t);
		params.put("v", v);
		params.put("d", d.toString());

		requestPost(url, params, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				postRequest(2);
				LogOut.i("zyx", "requestFollowOrFanList request="
						+ response.toString());

				if (!compareSign(response, v))
				{
					if (getretCode(response) != 0)
					{

						HandlerUtils.sendMessage(handler, 2015020056);
					}
					else
					{
						Gson g = new Gson();
						FollowListBean bean = g.fromJson(getArray(response).toString(),
								FollowListBean.class);

						// The local follow or fan table is rewritten only for the logged-in user's
						// own uid on page 0. Other users and later pages are only forwarded to the
						// handler.
						if (u.equals(BaseApplication.getInstance().getUid())
								&& page == 0)
						{
							// 关注列表为 0，粉丝列表为 1
							int listType = 0;
							if (flag != 1)
							{
								listType = 1;
							}

							// The delete runs before the insert, so the fresh first page replaces
							// the stored rows of this listType. The new list's size and type are
							// passed along.
							DBManager.getInstance(BaseApplication.getInstance()).DeleteFollowListDbBean(bean.data.size(), listType);
							DBManager.getInstance(BaseApplication.getInstance()).CreatFollowList(bean.data);
						}

						HandlerUtils.sendMessage(handler, 2015020055,
								page, bean);
					}
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				postFail(error, params, finalurl);
				LogOut.i("zyx", "requestFollowOrFanList throwable="
						+ error.toString());
				BaseApplication.getInstance().getRequestQueue()
						.cancelAll(finalurl);
				HandlerUtils.sendMessage(handler, 2015020056);
			}
		});

	}

	/**
	 * 获取事件详情
	 * 
	 * @param handler
	 * @param eventId
	 */
	public static void requestEventInfo(final Handler handler,
			final String eventId)
	{

		Map<String, String> params = new HashMap<String, String>();

		final String url = UrlManager.getEventInfoUrl();
		final String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject d = getJSON();

		try
		{

			d.put("event_id", eventId);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		final String v = getSign(d, "eventinfo", "dspace", t);
		params.put("t", t);
		params.put("v", v);
		params.put("d", d.toString());

		requestPost(url, params, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				postRequest(2);
				LogOut.i("zyx", "requestEventInfo request=" + response.toString());

				if (!compareSign(response, v))
				{
					// retCode is kept in a local variable because it is tested twice: for nonzero
					// and for 905.
					int retCode = getretCode(response);

					if (retCode != 0)
					{
						// 905：事件已不存在，删除本地缓存
						if (retCode == 905)
						{
							EventDBManager.getInstance(BaseApplication.getInstance()).deleteEventDbBean(eventId);
						}

						HandlerUtils.sendMessage(handler, 2015020038);
					}
					else
					{
						// If getData yields null, or Gson returns null for the payload, the
						// resulting NullPointerException is caught and turned into the failure
						// code instead of escaping the callback.
						try
						{
							Gson g = new Gson();
							// Event info reads a single object via getData rather than a list via
							// getArray.
							EventDbBeanItem bean = parseJsonData(g.fromJson(getData(response).toString(),
									EventDbBeanItem.class));
							HandlerUtils.sendMessage(handler, 2015020037,
									bean);

						}
						catch (NullPointerException e)
						{
							HandlerUtils.sendMessage(handler, 2015020038);
						}
					}
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				postFail(error, params, url);
				LogOut.i("zyx", "requestEventInfo throwable=" + error.toString());
				BaseApplication.getInstance().getRequestQueue()
						.cancelAll(url);
				HandlerUtils.sendMessage(handler, 2015020038);

			}
		});
	}

	/**
	 * 获取用户信息
	 * 
	 * @param handler
	 * @param u
	 */
	public static void requestGetUserInfo(final Handler handler, String u)
	{

		Map<String, String> params = new HashMap<String, String>();

		final String url = UrlManager.getGetUserInfoUrl();
		final String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject d = getJSON();

		try
		{

			d.put("u", u);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		final String v = getSign(d, "getuserinfo", "dspace", t);
		params.put("t", t);
		params.put("v", v);
		params.put("d", d.toString());

		requestPost(url, params, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				postRequest(2);
				LogOut.i("zyx", "requestGetUserInfo request=" + response.toString());

				if (!compareSign(response, v))
				{
					if (getretCode(response) != 0)
					{

						HandlerUtils.sendMessage(handler, 2015020049);
					}
					else
					{
						Gson g = new Gson();
						UserInfoBean bean = g.fromJson(getData(response).toString(),
								UserInfoBean.class);

						// Replaces any head value from the response with one built from the user's
						// uid.
						bean.setHead(UrlManager.getHeadUrl(bean.getUid()));
						// The deserialized UserInfoBean travels as obj. No arg1 is set here.
						HandlerUtils.sendMessage(handler, 2015020049,
								bean);
					}
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				postFail(error, params, url);
				LogOut.i("zyx", "requestGetUserInfo throwable=" + error.toString());
				BaseApplication.getInstance().getRequestQueue()
						.cancelAll(url);
				HandlerUtils.sendMessage(handler, 2015020049);
			}
		});

	}

	/**
	 * 获取事件的点赞用户信息
	 * 
	 * @param handler
	 * @param event_id
	 * @param page
	 */
	public static void requestEventLikeinfo(final Handler handler,
			String event_id, final int page)
	{

		Map<String, String> params = new HashMap<String, String>();

		final String url = UrlManager.getGetEventLikeinfoUrl();
		final String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject d = getJSON();

		try
		{

			d.put("event_id", event_id);
			d.put("page", page);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		final String v = getSign(d, "eventlikeinfo", "dspace", t);
		params.put("t", t);
		params.put("v", v);
		params.put("d", d.toString());

		requestPost(url, params, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				postRequest(2);
				LogOut.i("zyx", "requestEventLikeinfo request="
						+ response.toString());

				if (!compareSign(response, v))
				{
					if (getretCode(response) != 0)
					{

						HandlerUtils.sendMessage(handler, 2015020119);
					}
					else
					{
						Gson g = new Gson();
						// Like-user pages are passed on without further parsing. page goes into
						// arg1, as in the other paged requests.
						UsersBean bean = g.fromJson(getArray(response).toString(),
								UsersBean.class);

						HandlerUtils.sendMessage(handler, 2015020118,
								page, bean);
					}
				}
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				postFail(error, params, url);
				LogOut.i("zyx", "requestEventLikeinfo throwable="
						+ error.toString());
				BaseApplication.getInstance().getRequestQueue()
						.cancelAll(url);
				HandlerUtils.sendMessage(handler, 2015020119);
			}
		});
	}

}
