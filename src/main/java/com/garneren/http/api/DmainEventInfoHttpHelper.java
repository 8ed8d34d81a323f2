/*
 * Sends four signed POST calls about one event: a like toggle, a paged comment list, a new comment
 * and a reblog. Each result goes to the caller's Handler as a message code. Each method puts its
 * parameters into the JSON from getJSON and signs them with a fixed action, the "dmain" service
 * and a seconds timestamp. It then posts them as the t, v and d fields. A response is processed
 * only when compareSign returns false; a zero getretCode then selects one message code per method,
 * while any other value or a Volley error selects a second. The like, comment and reblog methods
 * also log analytics events before sending and again after a zero return code.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.CommentBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.MobclickAgentEventUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DmainEventInfoHttpHelper extends BaseHttpHelper {

    /**
     * 事件点赞
     */
    public static void requestLike(final Handler handler, final String eventId, final boolean like) {
        // 友盟统计
        if (like) {
            // The same analytics call runs twice per like: with false here, before sending, and
            // with true only after a zero return code; the cancel call follows the same pattern.
            MobclickAgentEventUtil.pariseEvent(false);
        } else {
            MobclickAgentEventUtil.cancelPariseEvent(false);
        }

        final Map<String, String> map = new HashMap<String, String>();
        final String url = UrlManager.getLikeUrl();

        String t = String.valueOf(System.currentTimeMillis() / 1000);
        final String action = "like";
        final String service = "dmain";
        final JSONObject param = getJSON();
        try {
            // Only event_id is sent; the like flag never enters the parameters and only chooses
            // which analytics calls run.
            param.put("event_id", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature covers param exactly as filled above, and the same sign value is kept for
        // the check on the response.
        final String sign = getSign(param, action, service, t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", param.toString());

        requestPost(
                url,
                map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 记录请求结束
                        postRequest(2);
                        LogOut.i("zyx", "requestLike request=" + response.toString());

                        if (!compareSign(response, sign)) {
                            // data is fetched before retCode is checked, but it is read only in
                            // the zero branch.
                            JSONObject data = getData(response);
                            int retCode = getretCode(response);

                            if (retCode == 0) {
                                // optString returns an empty string for a missing key, so the
                                // handler can receive "" here; both values stay strings, so a
                                // count of 12 arrives as "12".
                                String likeCount = data.optString("like_count");
                                String isLike = data.optString("is_like");

                                // 友盟统计
                                if (like) {
                                    MobclickAgentEventUtil.pariseEvent(true);
                                } else {
                                    MobclickAgentEventUtil.cancelPariseEvent(true);
                                }
                                HandlerUtils.sendMessage(handler, 2015020029, likeCount, isLike);
                            } else {
                                HandlerUtils.sendMessage(handler, 2015020030);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        postFail(error, map, url);
                        LogOut.i("zyx", "requestLike throwable=" + error.toString());

                        // 取消当前请求
                        BaseApplication.getInstance().getRequestQueue().cancelAll(url);

                        // The network-error path sends the same code as a nonzero return code, so
                        // the handler cannot tell the two apart.
                        HandlerUtils.sendMessage(handler, 2015020030);
                    }
                });

    }

    /**
     * 评论列表
     */
    public static void requestCommentList(final Handler handler, final String eventId, final int page) {
        final Map<String, String> map = new HashMap<String, String>();
        final String url = UrlManager.getCommentListUrl();

        String t = String.valueOf(System.currentTimeMillis() / 1000);
        final String action = "commentList";
        final String service = "dmain";
        final JSONObject param = getJSON();

        try {
            param.put("event_id", eventId);
            // page is put as a JSON number and is handed back unchanged with the result, so a
            // reply can be matched to the page it was asked for.
            param.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(param, action, service, t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", param.toString());

        requestPost(
                url,
                map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 记录请求结束
                        postRequest(2);
                        LogOut.i("zyx", "requestCommentList request=" + response.toString());

                        if (!compareSign(response, sign)) {
                            int retCode = getretCode(response);

                            if (retCode == 0) {
                                CommentBean comment;
                                // A fresh Gson instance maps the getArray object onto CommentBean
                                // by field name; JSON keys with no matching field are ignored.
                                Gson gson = new Gson();
                                JSONObject jsonArray = getArray(response);
                                comment = gson.fromJson(jsonArray.toString(), CommentBean.class);

                                // The message carries page first and the parsed bean second.
                                HandlerUtils.sendMessage(handler, 2015020031, page, comment);
                            } else {
                                HandlerUtils.sendMessage(handler, 2015020032);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        postFail(error, map, url);

                        LogOut.i("zyx", "requestCommentList throwable=" + error.toString());

                        // 取消当前请求
                        BaseApplication.getInstance().getRequestQueue().cancelAll(url);

                        HandlerUtils.sendMessage(handler, 2015020032);
                    }
                });

    }

    /**
     * 评论事件
     */
    public static void requestComment(final Handler handler, final String eventId, String content, String reply_comment_id, int forward) {
        // 友盟统计
        if (forward == 0) {
            // forward 0 logs discussEvent(1) and any other value logs discussEvent(2);
            // discussEvent(3) follows only a zero return code.
            MobclickAgentEventUtil.discussEvent(1);
        } else {
            MobclickAgentEventUtil.discussEvent(2);
        }

        final Map<String, String> map = new HashMap<String, String>();
        final String url = UrlManager.getCommentUrl();

        String t = String.valueOf(System.currentTimeMillis() / 1000);
        final String action = "comment";
        final String service = "dmain";
        final JSONObject param = getJSON();

        try {
            param.put("event_id", eventId);
            // A null content throws NullPointerException here, before any request is made; the
            // trimmed text, not the raw input, is what is signed and sent.
            param.put("content", content.trim());
            // Android's JSONObject.put removes the key when the value is null, so a null
            // reply_comment_id leaves the field out of the payload.
            param.put("reply_comment_id", reply_comment_id);
            // forward is sent as a JSON number, whereas requestReblog sends its comment flag as a
            // string.
            param.put("forward", forward);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(param, action, service, t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", param.toString());

        requestPost(
                url,
                map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 记录请求结束
                        postRequest(2);
                        LogOut.i("zyx", "requestComment request=" + response.toString());

                        if (!compareSign(response, sign)) {
                            int retCode = getretCode(response);

                            if (retCode == 0) {
                                // 友盟统计
                                MobclickAgentEventUtil.discussEvent(3);

                                HandlerUtils.sendMessage(handler, 2015020033);
                            } else {
                                HandlerUtils.sendMessage(handler, 2015020034);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        postFail(error, map, url);

                        LogOut.i("zyx", "requestComment throwable=" + error.toString());

                        // 取消当前请求
                        BaseApplication.getInstance().getRequestQueue().cancelAll(url);

                        // Sending 2015020034 here too means a rejected comment and a network error
                        // look the same to the caller.
                        HandlerUtils.sendMessage(handler, 2015020034);
                    }
                });

    }

    /**
     * 转发事件
     */
    public static void requestReblog(final Handler handler, final String eventId, String content, int comment) {
        // 友盟统计
        if (comment == 0) {
            // comment 0 logs forwardEvent(1) and any other value logs forwardEvent(2);
            // forwardEvent(3) is logged only after a zero return code.
            MobclickAgentEventUtil.forwardEvent(1);
        } else {
            MobclickAgentEventUtil.forwardEvent(2);
        }

        final Map<String, String> map = new HashMap<String, String>();
        final String url = UrlManager.getReBlogUrl();

        String t = String.valueOf(System.currentTimeMillis() / 1000);
        final String action = "reblog";
        final String service = "dmain";
        final JSONObject param = getJSON();

        try {
            param.put("event_id", eventId);
            param.put("content", content.trim());
            // comment is converted to text, so 1 is sent as "1" rather than a number, and this
            // string form is what goes into param.
            param.put("comment", String.valueOf(comment));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(param, action, service, t);

        map.put("t", t);
        map.put("v", sign);
        map.put("d", param.toString());

        requestPost(
                url,
                map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 记录请求结束
                        postRequest(2);
                        LogOut.i("zyx", "requestReblog request=" + response.toString());

                        // As in the other methods, a true compareSign result skips both the
                        // analytics call and any handler message.
                        if (!compareSign(response, sign)) {
                            int retCode = getretCode(response);

                            if (retCode == 0) {
                                // 友盟统计
                                MobclickAgentEventUtil.forwardEvent(3);

                                HandlerUtils.sendMessage(handler, 2015020035);
                            } else {
                                HandlerUtils.sendMessage(handler, 2015020036);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        postFail(error, map, url);
                        LogOut.i("zyx", "requestReblog throwable=" + error.toString());

                        // 取消当前请求
                        BaseApplication.getInstance().getRequestQueue().cancelAll(url);

                        HandlerUtils.sendMessage(handler, 2015020036);
                    }
                });

    }
}
