/*
 * Sends the five dsearch POST requests and turns each reply into beans posted to an Android
 * Handler as message codes. Each request method builds the JSON body d, stamps it with the current
 * time in seconds, signs it, and passes the form map to requestPost. It also passes a success
 * listener holding the sign and handler, and an error listener holding the form map, url and
 * handler. A success listener checks the reply with compareSign and getretCode, parses it with
 * Gson, fills the derived lists through JsonUtils, and sends its success code. Error listeners
 * call postFail, cancel requests tagged with the url, and send the same failure code as a nonzero
 * retCode.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.EventBean;
import com.garneren.models.dsearch.ActivityBean;
import com.garneren.models.dsearch.LabelsBean;
import com.garneren.models.dsearch.SearchBean;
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
 * Static helpers for the dsearch requests. Each one builds d, signs it with the time, posts the
 * form fields t, v and d, and reports back to the given Handler through the listener classes below.
 */
public class DsearchHttpHelper extends BaseHttpHelper {

    /**
     * 搜索用户结果 resultusers
     *
     * @param handler
     * @param page    页码
     * @param key     关键字
     * @param labelid 标签id
     * @param areaid  区域id
     */
    public static void requestResultUsers(Handler handler, int page, String key, String labelid, String areaid) {
        // Form fields for the POST: "t" is the time, "v" the sign and "d" the JSON body as a
        // string. The same map goes to the error listener, which passes it to postFail.
        Map<String, String> map = new HashMap();
        String url = UrlManager.getResultUsersUrl();
        // Whole seconds since the epoch, as text; for example 12,345 ms becomes "12". The same
        // string is both signed and sent as "t".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Starts from the object getJSON() returns and adds the search fields on top. All four are
        // put whether or not they are null, unlike requestSearchResult, which skips null fields.
        JSONObject d = getJSON();
        try {
            d.put("key", key);
            d.put("labelid", labelid);
            d.put("areaid", areaid);
            d.put("page", page);
        } catch (JSONException e) {
            // On a JSONException the trace is only printed and the request still goes out with
            // whatever fields were put before the failure.
            e.printStackTrace();
        }
        // The sign is taken only after d is complete. Any new field must be put above this call so
        // that the d passed to getSign and the d sent as "d" agree.
        final String sign = getSign(d, "resultusers", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        // d.toString() is taken from the same object that was just signed.
        map.put("d", d.toString());
        // The success listener keeps the sign so it can run compareSign on the reply. The error
        // listener keeps the map and url for postFail and for cancelAll on the request queue.
        requestPost(url, map, new ResultUsersSuccessListener(sign, handler),
                new ResultUsersErrorListener(map, url, handler));
    }

    /**
     * 搜索事件结果 resultevents
     *
     * @param handler
     * @param page    页码
     * @param key     关键字
     * @param labelid 标签id
     * @param areaid  区域id
     */
    public static void requestResultEvents(Handler handler, int page, String key, String labelid, String areaid) {
        Map<String, String> map = new HashMap();
        String url = UrlManager.getResultEventsUrl();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject d = getJSON();
        try {
            d.put("key", key);
            d.put("labelid", labelid);
            d.put("areaid", areaid);
            d.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the action string, the url and the listener pair differ from requestResultUsers.
        // The body fields and their order are the same.
        final String sign = getSign(d, "resultevents", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        requestPost(url, map, new ResultEventsSuccessListener(sign, handler),
                new ResultEventsErrorListener(map, url, handler));
    }


    /**
     * 热门标签 getpopularlabels
     *
     * @param handler
     * @param page    页码
     */
    public static void requestgetPopularLabels(Handler handler, int page) {
        Map<String, String> map = new HashMap();
        String url = UrlManager.getGetPopularLabelsUrl();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject d = getJSON();
        try {
            d.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page number is signed inside d and is also handed to the success listener, which
        // sends it along with the parsed labels.
        final String sign = getSign(d, "getpopularlabels", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        requestPost(url, map, new PopularLabelsSuccessListener(sign, handler, page),
                new PopularLabelsErrorListener(map, url, handler));
    }

    /**
     * 推荐用户 getcommendusers
     *
     * @param handler
     * @param page        页码
     */
    public static void requestGetCommendUsers(Handler handler, int page) {
        Map<String, String> map = new HashMap();
        String url = UrlManager.getGetCommendUsersUrl();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject d = getJSON();
        try {
            d.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same signing steps as requestgetPopularLabels. The page is not kept by the listener, so
        // the handler gets only the bean.
        final String sign = getSign(d, "getcommendusers", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        requestPost(url, map, new CommendUsersSuccessListener(sign, handler),
                new CommendUsersErrorListener(map, url, handler));
    }

    /**
     * 搜索结果 searchresult
     *
     * @param handler
     * @param key         关键字
     * @param labelid     标签
     * @param areaid      地域
     * @param act_id      活动id
     * @param page_event  事件结果 页数
     * @param page_user   user结果 页数
     */
    public static void requestSearchResult(Handler handler, String key, String labelid, String areaid, String act_id, int page_event, int page_user) {
        Map<String, String> map = new HashMap();
        String url = UrlManager.getSearchResultUrl();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject d = getJSON();
        try {
            // Each of the four optional strings is put only when non-null, so a null key, labelid,
            // areaid or act_id leaves that field out of d rather than sending it.
            if (key != null) {
                d.put("key", key);
            }
            if (labelid != null) {
                d.put("labelid", labelid);
            }
            if (areaid != null) {
                d.put("areaid", areaid);
            }
            if (act_id != null) {
                d.put("act_id", act_id);
            }
            // Both page numbers are always put, including 0.
            d.put("page_event", page_event);
            d.put("page_user", page_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(d, "searchresult", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        // Only page_event is handed to the listener and comes back with the parsed result.
        // page_user travels only inside the signed body.
        requestPost(url, map, new SearchResultSuccessListener(sign, handler, page_event),
                new SearchResultErrorListener(map, url, handler));
    }


    /**
     * Fills the derived lists of every item in json.data in place and returns the same instance.
     * json and json.data must be non-null. ResultEventsSuccessListener uses it for its parsed
     * bean.
     */
    public static EventBean parseJsonData(EventBean json) {
        for (int i = 0; i < json.data.size(); i++) {
            //picList数据
            json.data.get(i).picList = JsonUtils.getPicList(json.data.get(i).pics);

            //LabelList数据
            json.data.get(i).LabelList = JsonUtils.getLabelList(json.data.get(i).label_info);

            // movieList is built only for a non-null, non-empty movie string. Otherwise it is left
            // as Gson produced it.
            if (json.data.get(i).movie != null && json.data.get(i).movie.length() > 0) {
                //movieList数据
                json.data.get(i).movieList = JsonUtils.getMovieList(json.data.get(i).movie);
            }
        }

        // The argument itself is returned, not a copy, so the caller's bean is already changed.
        return json;
    }

    /**
     * Handles a resultusers reply. It sends 2015020063 with a parsed UsersBean, or 2015020064 when
     * retCode is nonzero.
     */
    static class ResultUsersSuccessListener implements Response.Listener<JSONObject> {
        private final Handler handler;
        private final String sign;

        ResultUsersSuccessListener(String sign, Handler handler) {
            this.sign = sign;
            this.handler = handler;
        }

        @Override // com.android.volley.Response.Listener
        public void onResponse(JSONObject response) {
            // postRequest(2) runs first, so it happens for every reply, including ones dropped by
            // the sign check below.
            DsearchHttpHelper.postRequest(2);
            LogOut.i("zyx", "requestresultUsers request=" + response.toString());
            // When compareSign returns true the reply is dropped and the handler gets no message
            // at all, neither success nor failure.
            if (DsearchHttpHelper.compareSign(response, this.sign)) {
                return;
            }
            // A nonzero retCode sends the same code as ResultUsersErrorListener, so the caller sees
            // one failure message.
            if (DsearchHttpHelper.getretCode(response) != 0) {
                HandlerUtils.sendMessage(this.handler, 2015020064);
                return;
            }
            // The users come from getArray(response), turned back into text and read by Gson.
            UsersBean jsonData = new Gson().fromJson(DsearchHttpHelper.getArray(response).toString(), UsersBean.class);
            // For each user, every event gets its picList from its pics string. Labels and movies
            // are not filled here, unlike parseJsonData.
            for (int i = 0; i < jsonData.data.size(); i++) {
                for (int i2 = 0; i2 < jsonData.data.get(i).events.size(); i2++) {
                    jsonData.data.get(i).events.get(i2).picList = JsonUtils.getPicList(jsonData.data.get(i).events.get(i2).pics);
                }
            }
            HandlerUtils.sendMessage(this.handler, 2015020063, jsonData);
        }
    }

    /**
     * Handles a transport failure of resultusers.
     */
    static class ResultUsersErrorListener implements Response.ErrorListener {
        private final Handler handler;
        /**
         * The form map that was posted (t, v, d), kept for postFail.
         */
        private final Map httpUnit;
        private final String url;

        ResultUsersErrorListener(Map map, String url, Handler handler) {
            this.httpUnit = map;
            this.url = url;
            this.handler = handler;
        }

        @Override // com.android.volley.Response.ErrorListener
        public void onErrorResponse(VolleyError volleyError) {
            DsearchHttpHelper.postFail(volleyError, this.httpUnit, this.url);
            LogOut.i("zyx", "requestresultUsers throwable=" + volleyError.toString());
            // Volley's cancelAll(tag) cancels every queued request whose tag equals this url.
            BaseApplication.getInstance().getRequestQueue().cancelAll(this.url);
            // Same code that ResultUsersSuccessListener sends for a nonzero retCode.
            HandlerUtils.sendMessage(this.handler, 2015020064);
        }
    }

    /**
     * Handles a resultevents reply. It sends 2015020065 with an EventBean or 2015020066 on
     * failure.
     */
    static class ResultEventsSuccessListener implements Response.Listener<JSONObject> {
        private final Handler handler;
        private final String sign;

        ResultEventsSuccessListener(String sign, Handler handler) {
            this.sign = sign;
            this.handler = handler;
        }

        @Override // com.android.volley.Response.Listener
        public void onResponse(JSONObject response) {
            DsearchHttpHelper.postRequest(2);
            LogOut.i("zyx", "requestResultEvents request=" + response.toString());
            if (DsearchHttpHelper.compareSign(response, this.sign)) {
                return;
            }
            if (DsearchHttpHelper.getretCode(response) != 0) {
                // Same code that ResultEventsErrorListener sends.
                HandlerUtils.sendMessage(this.handler, 2015020066);
            } else {
                // The bean is read from getArray(response), then enriched by parseJsonData before
                // being sent.
                EventBean bean = DsearchHttpHelper.parseJsonData(new Gson()
                        .fromJson(DsearchHttpHelper.getArray(response).toString(), EventBean.class));
                HandlerUtils.sendMessage(this.handler, 2015020065, bean);
            }
        }
    }

    static class ResultEventsErrorListener implements Response.ErrorListener {
        private final Handler handler;
        private final Map httpUnit;
        private final String url;

        ResultEventsErrorListener(Map map, String url, Handler handler) {
            this.httpUnit = map;
            this.url = url;
            this.handler = handler;
        }

        @Override // com.android.volley.Response.ErrorListener
        public void onErrorResponse(VolleyError volleyError) {
            DsearchHttpHelper.postFail(volleyError, this.httpUnit, this.url);
            LogOut.i("zyx", "requestResultEvents throwable=" + volleyError.toString());
            BaseApplication.getInstance().getRequestQueue().cancelAll(this.url);
            // Same code that ResultEventsSuccessListener sends for a nonzero retCode.
            HandlerUtils.sendMessage(this.handler, 2015020066);
        }
    }

    /**
     * Handles a getpopularlabels reply. On success it sends 2015020059 with the requested page
     * number and a LabelsBean.
     */
    static class PopularLabelsSuccessListener implements Response.Listener<JSONObject> {
        private final Handler handler;
        /**
         * The page asked for, so the receiver can match the labels to it.
         */
        private final int page;
        private final String sign;

        PopularLabelsSuccessListener(String sign, Handler handler, int page) {
            this.sign = sign;
            this.handler = handler;
            this.page = page;
        }

        @Override // com.android.volley.Response.Listener
        public void onResponse(JSONObject response) {
            DsearchHttpHelper.postRequest(2);
            LogOut.i("zyx", "requestgetPopularLabels request=" + response.toString());
            if (DsearchHttpHelper.compareSign(response, this.sign)) {
                return;
            }
            if (DsearchHttpHelper.getretCode(response) != 0) {
                // Same code that PopularLabelsErrorListener sends.
                HandlerUtils.sendMessage(this.handler, 2015020060);
                return;
            }
            // No derived lists are filled for labels. The Gson result is sent as is.
            LabelsBean bean = new Gson().fromJson(DsearchHttpHelper.getArray(response).toString(), LabelsBean.class);
            HandlerUtils.sendMessage(this.handler, 2015020059, this.page, bean);
        }
    }

    static class PopularLabelsErrorListener implements Response.ErrorListener {
        private final Handler handler;
        private final Map httpUnit;
        private final String url;

        PopularLabelsErrorListener(Map map, String url, Handler handler) {
            this.httpUnit = map;
            this.url = url;
            this.handler = handler;
        }

        @Override // com.android.volley.Response.ErrorListener
        public void onErrorResponse(VolleyError volleyError) {
            DsearchHttpHelper.postFail(volleyError, this.httpUnit, this.url);
            LogOut.i("zyx", "requestgetPopularLabels throwable=" + volleyError.toString());
            BaseApplication.getInstance().getRequestQueue().cancelAll(this.url);
            // Same code that PopularLabelsSuccessListener sends for a nonzero retCode.
            HandlerUtils.sendMessage(this.handler, 2015020060);
        }
    }

    /**
     * Handles a getcommendusers reply with the same parsing as ResultUsersSuccessListener, but
     * with codes 2015020057 and 2015020058.
     */
    static class CommendUsersSuccessListener implements Response.Listener<JSONObject> {
        private final Handler handler;
        private final String sign;

        CommendUsersSuccessListener(String sign, Handler handler) {
            this.sign = sign;
            this.handler = handler;
        }

        @Override // com.android.volley.Response.Listener
        public void onResponse(JSONObject response) {
            DsearchHttpHelper.postRequest(2);
            LogOut.i("zyx", "requestGetCommendUsers request=" + response.toString());
            if (DsearchHttpHelper.compareSign(response, this.sign)) {
                return;
            }
            if (DsearchHttpHelper.getretCode(response) != 0) {
                // Same code that CommendUsersErrorListener sends.
                HandlerUtils.sendMessage(this.handler, 2015020058);
                return;
            }
            // Only each event's picList is filled, as in ResultUsersSuccessListener.
            UsersBean jsonData = new Gson().fromJson(DsearchHttpHelper.getArray(response).toString(), UsersBean.class);
            for (int i = 0; i < jsonData.data.size(); i++) {
                for (int i2 = 0; i2 < jsonData.data.get(i).events.size(); i2++) {
                    jsonData.data.get(i).events.get(i2).picList = JsonUtils.getPicList(jsonData.data.get(i).events.get(i2).pics);
                }
            }
            HandlerUtils.sendMessage(this.handler, 2015020057, jsonData);
        }
    }

    /**
     * Handles a transport failure of getcommendusers, posting the same form map to postFail.
     */
    static class CommendUsersErrorListener implements Response.ErrorListener {
        private final Handler handler;
        private final Map httpUnit;
        private final String url;

        CommendUsersErrorListener(Map map, String url, Handler handler) {
            this.httpUnit = map;
            this.url = url;
            this.handler = handler;
        }

        @Override // com.android.volley.Response.ErrorListener
        public void onErrorResponse(VolleyError volleyError) {
            DsearchHttpHelper.postFail(volleyError, this.httpUnit, this.url);
            LogOut.i("zyx", "requestGetCommendUsers throwable=" + volleyError.toString());
            BaseApplication.getInstance().getRequestQueue().cancelAll(this.url);
            // Same code that CommendUsersSuccessListener sends for a nonzero retCode.
            HandlerUtils.sendMessage(this.handler, 2015020058);
        }
    }

    /**
     * Handles a searchresult reply. It sends 2015020176 with an ActivityBean or 2015020174 with a
     * SearchBean, each with pageEvent, or 2015020175 on failure.
     */
    static class SearchResultSuccessListener implements Response.Listener<JSONObject> {
        private final Handler handler;
        /**
         * The page_event value the request was sent with, returned to the handler with either
         * bean.
         */
        private final int pageEvent;
        private final String sign;

        SearchResultSuccessListener(String sign, Handler handler, int pageEvent) {
            this.sign = sign;
            this.handler = handler;
            this.pageEvent = pageEvent;
        }

        @Override // com.android.volley.Response.Listener
        public void onResponse(JSONObject response) {
            DsearchHttpHelper.postRequest(2);
            LogOut.i("zyx", "requestSearchResult request=" + response.toString());
            if (DsearchHttpHelper.compareSign(response, this.sign)) {
                return;
            }
            if (DsearchHttpHelper.getretCode(response) != 0) {
                // Same code that SearchResultErrorListener sends.
                HandlerUtils.sendMessage(this.handler, 2015020175);
                return;
            }
            Gson gson = new Gson();
            // 返回数据含 act 字段时为活动页，否则为搜索结果
            boolean hasAct = false;
            try {
                // If getData throws here, the exception is logged and hasAct stays false, so the
                // search-result branch below is taken.
                hasAct = DsearchHttpHelper.getData(response).has("act");
            } catch (Exception e) {
                LogOut.i("HX", "跳到活动页 Exception e=" + e);
            }
            if (hasAct) {
                LogOut.i("zyx", "跳到活动页");
                // Unlike the other listeners, this branch and the one below parse
                // getData(response) rather than getArray(response).
                ActivityBean activityBean = gson.fromJson(DsearchHttpHelper.getData(response).toString(), ActivityBean.class);
                // Each event gets picList and LabelList, plus movieList when movie is non-empty.
                // These are the same steps parseJsonData takes for EventBean items.
                for (int i = 0; i < activityBean.event.size(); i++) {
                    activityBean.event.get(i).picList = JsonUtils.getPicList(activityBean.event.get(i).pics);
                    activityBean.event.get(i).LabelList = JsonUtils.getLabelList(activityBean.event.get(i).label_info);
                    if (activityBean.event.get(i).movie != null && activityBean.event.get(i).movie.length() > 0) {
                        activityBean.event.get(i).movieList = JsonUtils.getMovieList(activityBean.event.get(i).movie);
                    }
                }
                HandlerUtils.sendMessage(this.handler, 2015020176, this.pageEvent, activityBean);
                return;
            }
            LogOut.i("zyx", "跳到搜索结果");
            // This getData call is outside the try above.
            SearchBean searchBean = gson.fromJson(DsearchHttpHelper.getData(response).toString(), SearchBean.class);
            // Same per-event enrichment as the activity branch, applied to searchBean.event.
            for (int i2 = 0; i2 < searchBean.event.size(); i2++) {
                searchBean.event.get(i2).picList = JsonUtils.getPicList(searchBean.event.get(i2).pics);
                searchBean.event.get(i2).LabelList = JsonUtils.getLabelList(searchBean.event.get(i2).label_info);
                if (searchBean.event.get(i2).movie != null && searchBean.event.get(i2).movie.length() > 0) {
                    searchBean.event.get(i2).movieList = JsonUtils.getMovieList(searchBean.event.get(i2).movie);
                }
            }
            HandlerUtils.sendMessage(this.handler, 2015020174, this.pageEvent, searchBean);
        }
    }

    /**
     * Handles a transport failure of searchresult.
     */
    static class SearchResultErrorListener implements Response.ErrorListener {
        private final Handler handler;
        private final Map httpUnit;
        private final String url;

        SearchResultErrorListener(Map map, String url, Handler handler) {
            this.httpUnit = map;
            this.url = url;
            this.handler = handler;
        }

        @Override // com.android.volley.Response.ErrorListener
        public void onErrorResponse(VolleyError volleyError) {
            DsearchHttpHelper.postFail(volleyError, this.httpUnit, this.url);
            LogOut.i("zyx", "requestSearchResult throwable=" + volleyError.toString());
            BaseApplication.getInstance().getRequestQueue().cancelAll(this.url);
            // Same code that SearchResultSuccessListener sends for a nonzero retCode.
            HandlerUtils.sendMessage(this.handler, 2015020175);
        }
    }
}
