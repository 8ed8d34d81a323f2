package com.garneren.http.api;

import android.os.Handler;

import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.EventBean;
import com.garneren.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the dsearch requests. Each one builds d, signs it with the time, posts the
 * form fields t, v and d, and reports back to the given Handler through numbered listener classes.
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
        Map<String, String> map = new HashMap();
        String url = UrlManager.getResultUsersUrl();
        // Whole seconds since the epoch. For example, 1700000000123 ms becomes "1700000000". This
        // one string is both signed and sent as t, so the two always match.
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
        // The sign covers d, the method and module names and the time, so d must be complete
        // before this call. A put after it would not be covered. The success listener keeps the
        // sign to check the reply.
        final String sign = getSign(d, "resultusers", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        // The error listener keeps the map and url so it can report the failure and cancel by url.
        requestPost(url, map, new DsearchHttpHelper$1(sign, handler),
                new DsearchHttpHelper$2(map, url, handler));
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
        final String sign = getSign(d, "resultevents", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        requestPost(url, map, new DsearchHttpHelper$3(sign, handler),
                new DsearchHttpHelper$4(map, url, handler));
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
        final String sign = getSign(d, "getpopularlabels", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        // page is handed to the listener so it comes back with the labels message.
        requestPost(url, map, new DsearchHttpHelper$5(sign, handler, page),
                new DsearchHttpHelper$6(map, url, handler));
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
        final String sign = getSign(d, "getcommendusers", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        requestPost(url, map, new DsearchHttpHelper$7(sign, handler),
                new DsearchHttpHelper$8(map, url, handler));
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
            // Null arguments are left out of d, and so out of the sign. Both page numbers are
            // always sent.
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
            d.put("page_event", page_event);
            d.put("page_user", page_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sign = getSign(d, "searchresult", "dsearch", time);
        map.put("t", time);
        map.put("v", sign);
        map.put("d", d.toString());
        // Only page_event goes to the listener; page_user is not echoed back.
        requestPost(url, map, new DsearchHttpHelper$9(sign, handler, page_event),
                new DsearchHttpHelper$10(map, url, handler));
    }


    /**
     * Fills each event's derived lists in place and returns the same object. picList and LabelList
     * are always set. movieList is set only when movie is non-empty; otherwise it keeps whatever
     * Gson gave it. A null data list throws.
     */
    public static EventBean parseJsonData(EventBean json) {
        for (int i = 0; i < json.data.size(); i++) {
            //picList数据
            json.data.get(i).picList = JsonUtils.getPicList(json.data.get(i).pics);

            //LabelList数据
            json.data.get(i).LabelList = JsonUtils.getLabelList(json.data.get(i).label_info);

            if (json.data.get(i).movie != null && json.data.get(i).movie.length() > 0) {
                //movieList数据
                json.data.get(i).movieList = JsonUtils.getMovieList(json.data.get(i).movie);
            }
        }

        return json;
    }

}
