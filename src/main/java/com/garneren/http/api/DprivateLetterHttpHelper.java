/*
 * Sends private-letter requests to a server and reports each outcome to an Android Handler as a
 * numeric message code. Every public method follows the same path: it builds a JSON body from its
 * arguments, signs it with a seconds timestamp and an action string, posts the fields "t", "v" and
 * "d", and then handles the reply in one of two Volley callbacks. On success the reply is checked
 * with compareSign and getretCode, then parsed or passed on to the handler. On error the failure
 * is reported, requests in the shared queue tagged with the url are cancelled, and the handler
 * gets the failure code. Callers must supply a Handler, since results arrive only through it.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dprivateletter.ChatMsgBean;
import com.garneren.models.dprivateletter.ChatMsgBeanItem;
import com.garneren.models.dprivateletter.LetterIndexlistBean;
import com.garneren.models.dprivateletter.ShieldUsersBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and rely on inherited helpers (getJSON, getSign, requestPost,
 * compareSign, getretCode, getData, getArray, postRequest, postFail), so the class holds no state
 * of its own between calls.
 */
public class DprivateLetterHttpHelper extends BaseHttpHelper {
    /**
     * Asks for the l_s_id tied to user f_uid. On success the handler gets code 2015020131 with
     * that string. Any failure, from a non-zero return code or a network error, sends 2015020132
     * with no payload.
     */
    public static void requestGetlsid(final Handler handler, String f_uid) {
        final Map<String, String> map = new HashMap<>();
        String url = UrlManager.getlsidUrl();
        // The timestamp is in whole seconds, because integer division drops the milliseconds:
        // 1234567 ms becomes "1234". The same string goes into the signature and into the "t"
        // field, so both must come from this one value.
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("f_uid", f_uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sign is computed before the request is sent and is final so the response listener
        // can capture it and pass it to compareSign.
        final String sign = getSign(json, "getlsid", "dprivateletter", t);

        // The map and url are captured by the error listener, which hands them to postFail.
        map.put("t", t);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestGetlsid request=" + response.toString());
                // The handler is told anything only when compareSign returns false. When it
                // returns true, the response is dropped and the handler receives no message at
                // all.
                if (!compareSign(response, sign)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020132);
                    } else {
                        JSONObject data = getData(response);
                        // opt returns null when "l_s_id" is absent, so the handler can get a null
                        // payload. A non-string value makes the cast throw. The key matches the
                        // l_s_id argument that requestLetterlist sends.
                        String massage = (String) data.opt("l_s_id");
                        HandlerUtils.sendMessage(handler, 2015020131, massage);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, map, url);
                LogOut.i("zyx", "requestGetlsid throwable=" + error.toString());
                // Volley's cancelAll with an object cancels every request in the application's
                // queue whose tag equals this url. Any other pending call to the same endpoint is
                // dropped along with it.
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020132);
            }
        });
    }

    /**
     * Fetches one page of the letter index list. On success the handler gets code 2015020071 with
     * the page number and the parsed LetterIndexlistBean. Any failure sends 2015020072.
     */
    public static void requestLetterIndexlist(final Handler handler, final int page) {
        final Map<String, String> map = new HashMap<>();
        String url = UrlManager.getLetterIndexlistUrl();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(json, "letterindexlist", "dprivateletter", t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestLetterIndexlist request=" + response.toString());
                if (!compareSign(response, sign)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020072);
                    } else {
                        // Gson parses the array that getArray extracts from the response into a
                        // single bean, so the bean's shape has to match that JSON.
                        LetterIndexlistBean letterIndexlistBean = new Gson().fromJson(getArray(response).toString(), LetterIndexlistBean.class);
                        // The requested page is echoed back as an argument, so the handler knows
                        // which page the bean belongs to without keeping its own record.
                        HandlerUtils.sendMessage(handler, 2015020071, page, letterIndexlistBean);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, map, url);
                LogOut.i("zyx", "requestLetterIndexlist throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020072);
            }
        });
    }


    /**
     * Sends the text of chat to chat.to_uid. On success the same ChatMsgBeanItem the caller passed
     * in is returned under 2015020071, not data parsed from the server. The codes 2015020071 and
     * 2015020072 are the same ones requestLetterIndexlist uses.
     */
    public static void requestSendLetter(final Handler handler, final ChatMsgBeanItem chat) {
        final Map<String, String> map = new HashMap<>();
        String url = UrlManager.getSendLetterUrl();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("to_uid", chat.to_uid);
            json.put("to_nickname", chat.to_nickname);
            // chat.content must be non-null, because trim is called before the request is built.
            // Leading and trailing whitespace is removed only in the sent body; the chat object
            // handed back on success keeps its original content.
            json.put("content", chat.content.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(json, "sendletter", "dprivateletter", t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                // The nickname is part of the log line, so log output can be matched to the
                // recipient.
                LogOut.i("zyx", "requestSendLetter request" + chat.to_nickname + "=" + response.toString());
                if (!compareSign(response, sign)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020072);
                    } else {
                        HandlerUtils.sendMessage(handler, 2015020071, chat);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, map, url);
                LogOut.i("zyx", "requestSendLetter throwable" + chat.to_nickname + "=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020072);
            }
        });
    }


    /**
     * Deletes by user f_uid. Success sends 2015020077 and failure sends 2015020078, with no
     * payload in either case, so the handler learns only whether the call succeeded.
     */
    public static void requestDelByUid(final Handler handler, String f_uid) {
        final Map<String, String> map = new HashMap<>();
        String url = UrlManager.getDelByUidUrl();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("f_uid", f_uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(json, "delbyuid", "dprivateletter", t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestDelByUid request=" + response.toString());
                if (!compareSign(response, sign)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020078);
                    } else {
                        HandlerUtils.sendMessage(handler, 2015020077);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, map, url);
                LogOut.i("zyx", "requestDelByUid throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020078);
            }
        });
    }


    /**
     * Fetches one page of messages for a conversation identified by l_s_id. On success the handler
     * gets 2015020075 with the page number and a ChatMsgBean. Any failure sends 2015020076.
     */
    public static void requestLetterlist(final Handler handler, String l_s_id, final int page) {
        final Map<String, String> map = new HashMap<>();
        String url = UrlManager.getLetterListUrl();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("page", page);
            // Both page and l_s_id are in the signed body, so the signature covers both fields.
            json.put("l_s_id", l_s_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(json, "letterlist", "dprivateletter", t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestLetterlist request=" + response.toString());
                if (!compareSign(response, sign)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020076);
                    } else {
                        // The array from the response is parsed into a ChatMsgBean, in the same
                        // way requestLetterIndexlist builds its bean.
                        ChatMsgBean chatMsgBean = new Gson().fromJson(getArray(response).toString(), ChatMsgBean.class);
                        HandlerUtils.sendMessage(handler, 2015020075, page, chatMsgBean);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, map, url);
                LogOut.i("zyx", "requestLetterlist throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020076);
            }
        });
    }


    /**
     * Fetches one page of the shield users list. On success the handler gets 2015020073 with the
     * page number and a ShieldUsersBean. Any failure sends 2015020074.
     */
    public static void requestGetShieldUsersList(final Handler handler, final int page) {
        final Map<String, String> map = new HashMap<>();
        String url = UrlManager.getGetShieldUsersListUrl();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(json, "getshielduserslist", "dprivateletter", t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestGetShieldUsersList request=" + response.toString());
                if (!compareSign(response, sign)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020074);
                    } else {
                        // The bean is built from getArray's result, in the same way as the other
                        // list requests.
                        ShieldUsersBean shieldUsersBean = new Gson().fromJson(getArray(response).toString(), ShieldUsersBean.class);
                        HandlerUtils.sendMessage(handler, 2015020073, page, shieldUsersBean);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, map, url);
                LogOut.i("zyx", "requestGetShieldUsersList throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020074);
            }
        });
    }

    /**
     * Sends uids under the action "shieldusers". Success sends 2015020079 and failure sends
     * 2015020080. The uids string is passed as given, without any splitting or checking, so its
     * format is up to the caller and the server.
     */
    public static void requestShieldUsers(final Handler handler, String uids) {
        final Map<String, String> map = new HashMap<>();
        String url = UrlManager.getShieldUsersUrl();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            // The whole uids string becomes one JSON string field, not a JSON array.
            json.put("uids", uids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(json, "shieldusers", "dprivateletter", t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestShieldUsers request=" + response.toString());
                if (!compareSign(response, sign)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020080);
                    } else {
                        HandlerUtils.sendMessage(handler, 2015020079);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, map, url);
                LogOut.i("zyx", "requestShieldUsers throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020080);
            }
        });
    }

    /**
     * Sends uids under the action "cancelshieldusers", and otherwise builds the request like
     * requestShieldUsers. Success sends 2015020081 and failure sends 2015020082.
     */
    public static void requestCancelShieldUsers(final Handler handler, String uids) {
        final Map<String, String> map = new HashMap<>();
        String url = UrlManager.getCancelShieldUsersUrl();
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("uids", uids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(json, "cancelshieldusers", "dprivateletter", t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestCancelShieldUsers request=" + response.toString());
                if (!compareSign(response, sign)) {
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020082);
                    } else {
                        HandlerUtils.sendMessage(handler, 2015020081);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, map, url);
                LogOut.i("zyx", "requestCancelShieldUsers throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                // The error listener sends the same failure code as a non-zero return code, so the
                // handler cannot tell a network error from a server-side error.
                HandlerUtils.sendMessage(handler, 2015020082);
            }
        });
    }
}
