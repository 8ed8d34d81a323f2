package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.models.dsearch.ActivityBean;
import com.garneren.models.dsearch.SearchBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Success listener for requestSearchResult. pageEvent is returned to the handler with either kind
 * of result; page_user is not.
 */
class DsearchHttpHelper$9 implements Response.Listener<JSONObject> {
    private final Handler handler;
    private final int pageEvent;
    private final String sign;

    DsearchHttpHelper$9(String sign, Handler handler, int pageEvent) {
        this.sign = sign;
        this.handler = handler;
        this.pageEvent = pageEvent;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(JSONObject response) {
        DsearchHttpHelper.postRequest(2);
        LogOut.i("zyx", "requestSearchResult request=" + response.toString());
        // When compareSign returns true, the handler gets no message.
        if (DsearchHttpHelper.compareSign(response, this.sign)) {
            return;
        }
        if (DsearchHttpHelper.getretCode(response) != 0) {
            // Same code that the error listener $10 sends.
            HandlerUtils.sendMessage(this.handler, 2015020175);
            return;
        }
        Gson gson = new Gson();
        // 返回数据含 act 字段时为活动页，否则为搜索结果
        boolean hasAct = false;
        // If reading data throws here, hasAct stays false and the search branch runs. That branch
        // calls getData again, so the same failure can recur there.
        try {
            hasAct = DsearchHttpHelper.getData(response).has("act");
        } catch (Exception e) {
            LogOut.i("HX", "跳到活动页 Exception e=" + e);
        }
        // When act is present, the data is parsed as ActivityBean and sent with its own code.
        // Otherwise it is parsed as SearchBean. Both branches fill each event the same way
        // parseJsonData does.
        if (hasAct) {
            LogOut.i("zyx", "跳到活动页");
            ActivityBean activityBean = gson.fromJson(DsearchHttpHelper.getData(response).toString(), ActivityBean.class);
            for (int i = 0; i < activityBean.event.size(); i++) {
                activityBean.event.get(i).picList = JsonUtils.getPicList(activityBean.event.get(i).pics);
                activityBean.event.get(i).LabelList = JsonUtils.getLabelList(activityBean.event.get(i).label_info);
                // movieList is built only for a non-empty movie string; otherwise it keeps what
                // Gson gave it.
                if (activityBean.event.get(i).movie != null && activityBean.event.get(i).movie.length() > 0) {
                    activityBean.event.get(i).movieList = JsonUtils.getMovieList(activityBean.event.get(i).movie);
                }
            }
            HandlerUtils.sendMessage(this.handler, 2015020176, this.pageEvent, activityBean);
            return;
        }
        LogOut.i("zyx", "跳到搜索结果");
        // Parsed from the same data object as the activity branch, but as the search result type.
        SearchBean searchBean = gson.fromJson(DsearchHttpHelper.getData(response).toString(), SearchBean.class);
        for (int i2 = 0; i2 < searchBean.event.size(); i2++) {
            searchBean.event.get(i2).picList = JsonUtils.getPicList(searchBean.event.get(i2).pics);
            searchBean.event.get(i2).LabelList = JsonUtils.getLabelList(searchBean.event.get(i2).label_info);
            if (searchBean.event.get(i2).movie != null && searchBean.event.get(i2).movie.length() > 0) {
                searchBean.event.get(i2).movieList = JsonUtils.getMovieList(searchBean.event.get(i2).movie);
            }
        }
        // The search result goes out with the same pageEvent argument as the activity result,
        // under a different code.
        HandlerUtils.sendMessage(this.handler, 2015020174, this.pageEvent, searchBean);
    }
}
