/*
 * Wraps a set of signed POST calls to server endpoints that all use the module name dmain, each
 * reporting its outcome to a caller's Handler as a message code. Every request method follows one
 * pattern: fill the JSON object from getJSON with call-specific fields, derive a sign from that
 * payload, the action name, the module and the current Unix time in seconds, post the fields t, v
 * and d, then in the listener drop the reply when compareSign returns true, read the return code
 * and send a success or failure message. The static methods share no state. The personal-centre
 * layout call is an instance method because its success path caches the layout and prefetches its
 * images through the imagerLoader and options fields, which initPersonalCenterData sets before
 * downloadPic reads them.
 */
package com.garneren.http.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.database.EventDbBeanItem;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.ActivityContentBean;
import com.garneren.models.dmain.LabelBean;
import com.garneren.models.dmain.LocationBean;
import com.garneren.models.dmain.PersonalCenterLayoutBean;
import com.garneren.models.dmain.PicsItem;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.SharedPreferenceUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseHttpHelper, from which every method here takes getJSON, getSign, requestPost,
 * compareSign, getretCode and the response accessors getData and getArray.
 */
public class DmainHttpHelper extends BaseHttpHelper {
  /**
   * Set only in initPersonalCenterData when a changed layout arrives and null until then, so
   * downloadPic depends on that call order.
   */
  public ImageLoader imagerLoader;
  /**
   * Built alongside imagerLoader with memory and disc caching on, exact scaling and RGB_565
   * decoding, which uses two bytes per pixel instead of four.
   */
  public DisplayImageOptions options;

  /**
   * Asks the server about a label. On return code 0 the object from getArray is parsed by Gson
   * into a LabelBean and sent with the success code, while a nonzero code or a network error sends
   * the failure code with no payload.
   */
  public static void requestGetLabelLike(final Handler handler, String label) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getGetLabelLikeUrl();
    // Unix time in whole seconds, e.g. 1700000123456 ms becomes 1700000123; this one string feeds
    // both getSign and the t field, so the two always match.
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "getlabellike";
    JSONObject data = getJSON();
    try {
      data.put("label", label);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Kept final so the response listener can hand it to compareSign after the reply arrives.
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    // The body has exactly three form fields: t for the seconds, v for the sign and d for the
    // payload as JSON text.
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        postRequest(2);
        LogOut.i("zyx", "requestGetLabelLike request=" + response.toString());
        // When compareSign returns true the reply is abandoned and the handler receives no message
        // at all, so a caller waiting on a result will not hear back.
        if (compareSign(response, sign)) {
          return;
        }
        // Zero is the only return code treated as success, here and in every method except
        // requestCheckVerifyCode.
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, 2015020062);
        } else {
          JSONObject array = getArray(response);
          Gson gson = new Gson();
          LabelBean bean = gson.fromJson(array.toString(), LabelBean.class);
          HandlerUtils.sendMessage(handler, 2015020061, bean);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        // postFail is given the original form map and url, which is why both are declared final
        // outside the listener.
        postFail(volleyError, map, url);
        LogOut.i("zyx", "requestGetLabelLike throwable=" + volleyError.toString());
        // Asks the app's shared Volley queue to cancel every request whose tag equals this url,
        // which would also reach any other pending call to the same endpoint.
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, 2015020062);
      }
    });
  }

  /**
   * Sends a new avatar value; the caller learns only success or failure, since no data from the
   * reply is forwarded. Unlike requestGetLabelLike, these listeners call neither postRequest nor
   * postFail.
   */
  public static void requestModofyHead(final Handler handler, String head) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getModofyHeadUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "modofyhead";
    JSONObject data = getJSON();
    try {
      data.put("avatar", head);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());

    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        LogOut.i("zyx", "requestModofyHead request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_MODOFY_HEAD_ERROR);
        } else {
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_MODOFY_HEAD_SUCCESS);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        LogOut.i("zyx", "requestModofyHead throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_MODOFY_HEAD_ERROR);
      }
    });
  }

  /**
   * Deletes a comment, sending its id under the key del_comment_id, and reports the outcome as one
   * of two Message constants.
   */
  public static void requestDelcomment(final Handler handler, String comment_id) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getDelcommentUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "delcomment";
    JSONObject data = getJSON();
    try {
      data.put("del_comment_id", comment_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        LogOut.i("zyx", "requestDelcomment request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_DELCOMMENT_ERROR);
        } else {
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_DELCOMMENT_SUCCESS);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        LogOut.i("zyx", "requestDelcomment throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_DELCOMMENT_ERROR);
      }
    });
  }


  /**
   * Deletes an event, sending its id under the plain key id; the reply body beyond the return code
   * is ignored.
   */
  public static void requestDelEvent(final Handler handler, String event_id) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getDelEventUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "delevent";
    JSONObject data = getJSON();
    try {
      data.put("id", event_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());

    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        LogOut.i("zyx", "requestDelEvent request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_DELEVENT_ERROR);
        } else {
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_DELEVENT_SUCESS);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        LogOut.i("zyx", "requestDelEvent throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_DELEVENT_ERROR);
      }
    });
  }


  /**
   * Records a share of relation_id with the numeric share_type. position never reaches the server;
   * it is only echoed in the success message so the caller knows which list row the reply belongs
   * to.
   */
  public static void requestShare(final Handler handler, int share_type, String relation_id, final int position) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getShareUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "share";
    JSONObject data = getJSON();
    try {
      data.put("share_type", share_type);
      data.put("relation_id", relation_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        LogOut.i("zyx", "requestShare request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, 2015020099);
        } else {
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_SHARE_SUCCESS, position);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        postFail(volleyError, map, url);
        LogOut.i("zyx", "requestShare throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, 2015020099);
      }
    });
  }

  /**
   * Checks a verification code, adding email to the payload only when it is non-null. Unlike the
   * other calls, the return code itself is forwarded: any code, zero or not, goes out under one
   * message code, and only a network error uses the separate one, so the handler must inspect the
   * code argument.
   */
  public static void requestCheckVerifyCode(final Handler handler, String verifyCode, String email) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getCheckVerifyCodeUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "checkverifycode";
    JSONObject data = getJSON();
    try {
      data.put("verify", verifyCode);
      if (email != null) {
        data.put("email", email);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        postRequest(2);
        LogOut.i("zyx", "requestCheckVerifyCode request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        // No branch on the code here; e.g. a reply with code 3 sends the same message as code 0,
        // carrying 3 instead.
        HandlerUtils.sendMessage(handler, 2015020107, code);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        postFail(volleyError, map, url);
        LogOut.i("zyx", "requestCheckVerifyCode throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, 2015020108);
      }
    });
  }

  /**
   * Uploads a content string under the key data; only success or failure goes back to the handler.
   */
  public static void requestReportUserInserest(final Handler handler, String content) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getReportUserInserestUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "reportuserinserest";
    JSONObject data = getJSON();
    try {
      data.put("data", content);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        postRequest(2);
        LogOut.i("zyx", "requestReportUserInserest request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, 2015020157);
        } else {
          HandlerUtils.sendMessage(handler, 2015020156);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        postFail(volleyError, map, url);
        LogOut.i("zyx", "requestReportUserInserest throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, 2015020157);
      }
    });
  }

  /**
   * Same shape as requestReportUserInserest, but against the reporterror action and with its own
   * pair of message codes.
   */
  public static void requestReportError(final Handler handler, String content) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getReportErrorUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "reporterror";
    JSONObject data = getJSON();
    try {
      data.put("data", content);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        postRequest(2);
        LogOut.i("zyx", "requestReportError request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, 2015020161);
        } else {
          HandlerUtils.sendMessage(handler, 2015020160);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        postFail(volleyError, map, url);
        LogOut.i("zyx", "requestReportError throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, 2015020161);
      }
    });
  }

  /**
   * 获取活动内容
   */
  public static void requestActivityContent(final Handler handler, String act_id, final int page) {
    // Loads one page of an activity's content; page goes both into the payload and into the
    // success message, so the handler knows which page the bean belongs to.
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getActivityContentUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "activitycontent";
    JSONObject data = getJSON();
    try {
      data.put("page", page);
      data.put("act_id", act_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        postRequest(2);
        LogOut.i("zyx", "requestActivityContent request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, 2015020159);
        } else {
          // Uses getData rather than getArray, as requestGetLabelLike does, to reach the payload.
          JSONObject data = getData(response);
          Gson gson = new Gson();
          ActivityContentBean bean = gson.fromJson(data.toString(), ActivityContentBean.class);
          // The raw string fields from the reply are expanded into lists here, before the bean is
          // handed on: events through parseJsonData and the activity's picture string through
          // JsonUtils.
          bean.event = parseJsonData(bean.event);
          bean.act.picList = JsonUtils.getPicList(bean.act.picture);
          HandlerUtils.sendMessage(handler, 2015020158, page, bean);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        postFail(volleyError, map, url);
        LogOut.i("zyx", "requestActivityContent throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, 2015020159);
      }
    });
  }


  /**
   * Asks the server to locate the caller by IP; the payload is just the base object from getJSON,
   * so no try block is needed.
   */
  public static void requestGetIpLocation(final Handler handler) {
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getIpLocationUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "getiplocation";
    JSONObject data = getJSON();
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        postRequest(2);
        LogOut.i("zyx", "requestGetIpLocation request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, 2015020178);
        } else {
          // A missing state counts as failure even with code 0, because optString yields an empty
          // string for an absent key; e.g. data holding only a country sends the failure code.
          String state = getData(response).optString("state");
          if (state == null || state.equals("")) {
            HandlerUtils.sendMessage(handler, 2015020178);
          } else {
            // country and city are copied as given and may be empty strings; only state is
            // required.
            LocationBean bean = new LocationBean();
            bean.country = getData(response).optString("country");
            bean.city = getData(response).optString("city");
            bean.state = state;
            HandlerUtils.sendMessage(handler, 2015020177, bean);
          }
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        postFail(volleyError, map, url);
        LogOut.i("zyx", "requestGetIpLocation throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, 2015020178);
      }
    });
  }


  /**
   * 个人中心布局
   */
  public void requestPersonalCenterLayout(final Handler handler) {
    // Reads the cached layout and sends its time_stamp, or "0" when nothing is cached or the stamp
    // is null; the cache is written back by initPersonalCenterData on success.
    PersonalCenterLayoutBean localDb= (PersonalCenterLayoutBean) SharedPreferenceUtils.getObject(BaseApplication.getInstance(), "personalCenterLayoutData");
    String timeStamp="0";
    if(localDb!=null&&localDb.time_stamp!=null){
      timeStamp=localDb.time_stamp;
    }
    final Map<String, String> map = new HashMap<String, String>();
    final String url = UrlManager.getPersonalCenterLayoutUrl();
    final long t = System.currentTimeMillis() / 1000;
    final String time = String.valueOf(t);
    String mod = "dmain";
    String act = "personalcenterlayout";
    JSONObject data = getJSON();
    try {
      data.put("time_stamp", timeStamp);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String sign = getSign(data, act, mod, time);
    map.put("t", time);
    map.put("v", sign);
    map.put("d", data.toString());
    requestPost(url, map, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        postRequest(2);
        LogOut.i("zyx", "PersonalCenterLayout request=" + response.toString());
        if (compareSign(response, sign)) {
          return;
        }
        int code = getretCode(response);
        if (code != 0) {
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_GET_PERSONAL_CENTER_LAYOUT_ERROR);
        } else {
          JSONObject data = getData(response);
          Gson gson = new Gson();
          PersonalCenterLayoutBean bean = gson.fromJson(data.toString(), PersonalCenterLayoutBean.class);
          // Runs before the message is sent, so caching and image prefetch start whatever the
          // caller does with the bean; the handler gets the fresh bean even when its stamp matches
          // the cached one.
          initPersonalCenterData(bean);
          HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_GET_PERSONAL_CENTER_LAYOUT_SUCCESS, bean);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        postFail(volleyError, map, url);
        LogOut.i("zyx", "PersonalCenterLayout throwable=" + volleyError.toString());
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        HandlerUtils.sendMessage(handler, Message.HTTP_DMAIN_GET_PERSONAL_CENTER_LAYOUT_ERROR);
      }
    });
  }
  /**
   * Fills the derived lists of each event in place and returns the same list object. picList and
   * LabelList are rebuilt from pics and label_info on each pass; movieList is rebuilt only when
   * movie is non-empty, so for an event whose movie is null or empty it keeps whatever value it
   * already had. A null argument throws at size().
   */
  public static ArrayList<EventDbBeanItem> parseJsonData(ArrayList<EventDbBeanItem> eventDbBeanItem) {

    for (int i = 0; i < eventDbBeanItem.size(); i++) {
      eventDbBeanItem.get(i).picList = JsonUtils.getPicList(eventDbBeanItem.get(i).pics);
      eventDbBeanItem.get(i).LabelList = JsonUtils.getLabelList(eventDbBeanItem.get(i).label_info);
      // The null check comes before length, so a missing movie string never reaches getMovieList.
      if (eventDbBeanItem.get(i).movie != null && eventDbBeanItem.get(i).movie.length() > 0) {
        eventDbBeanItem.get(i).movieList = JsonUtils.getMovieList(eventDbBeanItem.get(i).movie);
      }
    }
    return eventDbBeanItem;
  }

  /**
   * Stores the layout and prefetches its pictures only when the stamp differs from the cached one.
   * E.g. cached "120" and new "120" does nothing; cached "120" and new "121", or no cache at all,
   * overwrites personalCenterLayoutData and starts image loads for act, ad and basic. A null new
   * stamp never equals a cached one, so it always counts as changed.
   */
  public void initPersonalCenterData(PersonalCenterLayoutBean bean) {
    PersonalCenterLayoutBean localDb= (PersonalCenterLayoutBean) SharedPreferenceUtils.getObject(BaseApplication.getInstance(), "personalCenterLayoutData");
    if(localDb==null||localDb.time_stamp==null||!localDb.time_stamp.equals(bean.time_stamp)){
      SharedPreferenceUtils.saveObject(bean, BaseApplication.getInstance(), "personalCenterLayoutData");
      // The loader and options are created here, before the downloadPic calls below, which read
      // both fields.
      imagerLoader = ImageLoader.getInstance();
      options = new DisplayImageOptions.Builder()
              .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
              .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
              .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
              .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
              .build();
      downloadPic(bean.act);
      downloadPic(bean.ad);
      downloadPic(bean.basic);
    }


  }

  /**
   * For each item, turns its pics string into one PicsItem and loads the image for its img_id with
   * the shared options. The empty completion listener discards the bitmap, so the only effect is
   * filling the memory and disc caches. imagerLoader and options must already be set, which
   * initPersonalCenterData does.
   */
  public void downloadPic(ArrayList<PersonalCenterLayoutBean.PersonalCenterLayoutItem> list) {
    for (int k = 0; k < list.size(); k++) {
      PicsItem item = JsonUtils.getPic(list.get(k).pics);
      String url = UrlManager.getReadImgUrl(item.img_id, 0);
      imagerLoader.loadImage(url, options, new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap img) {

        }
      });
    }
  }

}
