/*
 * Sends four signed POST calls to the "dpush" module and reports each outcome to a caller's
 * Handler as a message code. Every method takes the same steps in order. It fills the JSON from
 * getJSON with its own fields, signs it with getSign using the action name, the module and a
 * seconds timestamp, and then puts the timestamp, signature and JSON text into the t, v and d form
 * parameters for requestPost. Success callbacks call postRequest(2) and message the handler only
 * when compareSign returns false. Error callbacks call postFail, cancel queued requests under the
 * url and send a failure code.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DpushHttpHelper extends BaseHttpHelper {

    /**
     * Sends push_token and is_line to the flushtoken action; unlike the other methods its success
     * path never checks getretCode and sends a single code.
     */
    public static void requestFlushtoken(final Handler handler,
            final String pushToken, final int isLine) {
        final Map<String, String> params = new HashMap<String, String>();
        final String url = UrlManager.getFlushTokenUrl();
        String sign = "";
        // Timestamp in whole seconds, e.g. 1712345678901 ms becomes "1712345678"; the same string
        // is passed to getSign and sent as t, so the two always match.
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("push_token", pushToken);
            json.put("is_line", isLine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signing happens after every field is put, so a field added to json after this line would
        // not be part of the signing input.
        sign = getSign(json, "flushtoken", "dpush", t);
        params.put("t", t);
        params.put("v", sign);
        params.put("d", json.toString());
        // Held in a final local so the anonymous listener can pass this request's signature to
        // compareSign.
        final String s = sign;
        requestPost(url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Called before any check, so it runs for every successful response whatever its
                // content.
                postRequest(2);
                LogOut.i("zyx", "requestFlushtoken request=" + response.toString());
                // When compareSign returns true nothing reaches the handler, so the caller then
                // gets neither the success nor the failure code.
                if (!compareSign(response, s)) {
                    HandlerUtils.sendMessage(handler, 2015020089);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, params, url);
                LogOut.i("zyx", "requestFlushtoken throwable=" + error.toString());
                // Cancels requests in the shared application queue whose tag equals this url
                // string, before the handler is told.
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020090);
            }
        });
    }

    /**
     * Sends push_token and shut_num to the pushshut action; on a zero getretCode the handler gets
     * the success code with shutNum attached, so the caller learns which value was applied.
     */
    public static void requestPushshut(final Handler handler, final String pushToken,
            final int shutNum) {
        final Map<String, String> params = new HashMap<String, String>();
        final String url = UrlManager.getPushShutUrl();
        String sign = "";
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("push_token", pushToken);
            json.put("shut_num", shutNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "pushshut", "dpush", t);
        params.put("t", t);
        params.put("v", sign);
        params.put("d", json.toString());
        final String s = sign;
        requestPost(url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestPushshutn request=" + response.toString());
                if (!compareSign(response, s)) {
                    // A nonzero getretCode is reported with the same code as a network error
                    // below, so the caller cannot tell the two apart.
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020092);
                    } else {
                        HandlerUtils.sendMessage(handler, 2015020091, shutNum);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, params, url);
                LogOut.i("zyx", "requestPushshutn throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020092);
            }
        });
    }

    /**
     * Same flow for the disdurb action with a status field; success echoes status back to the
     * handler.
     */
    public static void requestDisdurb(final Handler handler, final String pushToken,
            final int status) {
        final Map<String, String> params = new HashMap<String, String>();
        final String url = UrlManager.getDisdurbUrl();
        String sign = "";
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("push_token", pushToken);
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "disdurb", "dpush", t);
        params.put("t", t);
        params.put("v", sign);
        params.put("d", json.toString());
        final String s = sign;
        requestPost(url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestDisdurb request=" + response.toString());
                if (!compareSign(response, s)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020094);
                    } else {
                        HandlerUtils.sendMessage(handler, 2015020093, status);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, params, url);
                LogOut.i("zyx", "requestDisdurb throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020094);
            }
        });
    }

    /**
     * Only push_token is sent; on success the push_shut field of the object from getData is
     * forwarded as a String.
     */
    public static void requestGetPushStatus(final Handler handler, final String pushToken) {
        final Map<String, String> params = new HashMap<String, String>();
        final String url = UrlManager.getGetPushStatusUrl();
        String sign = "";
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("push_token", pushToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "get_push_status", "dpush", t);
        params.put("t", t);
        params.put("v", sign);
        params.put("d", json.toString());
        final String s = sign;
        requestPost(url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestGetPushStatus request=" + response.toString());
                if (!compareSign(response, s)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020096);
                    } else {
                        JSONObject obj = getData(response);
                        // optString yields an empty string when push_shut is absent, so the
                        // handler can receive "" rather than null.
                        String pushShut = obj.optString("push_shut");
                        HandlerUtils.sendMessage(handler, 2015020095, pushShut);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, params, url);
                LogOut.i("zyx", "requestGetPushStatus throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020096);
            }
        });
    }

}
