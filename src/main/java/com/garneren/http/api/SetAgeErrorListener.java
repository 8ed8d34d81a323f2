/*
 * Handles a failed set-age POST. It passes the error, form fields and URL to postFail, logs the
 * error, cancels queued requests tagged with that URL, and sends the set-age failure code to the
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

class SetAgeErrorListener implements Response.ErrorListener {
    private final Map map;
    private final String url;
    private final Handler handler;

    SetAgeErrorListener(Map map, String url, Handler handler) {
        this.map = map;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DmainUseInfoHttpHelper.postFail(error, map, url);
        LogOut.i("zyx","requestSetAge throwable=" + error.toString());
        // Volley's cancelAll with a String matches by tag, so only requests tagged with this exact
        // URL are stopped.
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        // The success listener sends this same code for a nonzero return code, so callers see one
        // failure message.
        HandlerUtils.sendMessage(handler, 2015020009);
    }
}
