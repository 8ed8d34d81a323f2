package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.util.Map;

/**
 * Error listener for requestResultUsers.
 */
class DsearchHttpHelper$2 implements Response.ErrorListener {
    private final Handler handler;
    private final Map httpUnit;
    private final String url;

    DsearchHttpHelper$2(Map map, String url, Handler handler) {
        this.httpUnit = map;
        this.url = url;
        this.handler = handler;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError volleyError) {
        DsearchHttpHelper.postFail(volleyError, this.httpUnit, this.url);
        LogOut.i("zyx", "requestresultUsers throwable=" + volleyError.toString());
        // Cancels every queued request tagged with this url, not only this one.
        BaseApplication.getInstance().getRequestQueue().cancelAll(this.url);
        // Same code that $1 sends for a nonzero retCode.
        HandlerUtils.sendMessage(this.handler, 2015020064);
    }
}
