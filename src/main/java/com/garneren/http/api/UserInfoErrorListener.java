/*
 * Handles a failed profile fetch. It passes the error, form fields and URL to postFail, logs the
 * error, cancels queued requests tagged with that URL, and sends the user-info failure code to the
 * caller's Handler.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.util.Map;

class UserInfoErrorListener implements Response.ErrorListener {

    private final Map map;
    private final String url;
    private final Handler handler;

    UserInfoErrorListener(Map map, String url, Handler handler) {
        this.map = map;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DmainUseInfoHttpHelper.postFail(error, map, url);
        LogOut.i("zyx","requestUserInfo throwable=" + error.toString());
        // The URL string serves as the cancel tag, so only requests tagged with this same URL are
        // stopped.
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        // The success listener sends this same code for a nonzero return code.
        HandlerUtils.sendMessage(handler, 2015020007);
    }
}
