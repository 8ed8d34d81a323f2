/*
 * Handles a failed password-change POST. It reports the error with the form fields and URL through
 * postFail, logs it, cancels queued requests tagged with that URL, and sends the general
 * password-failure code to the Handler.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.util.Map;

class SetPassWordErrorListener implements Response.ErrorListener {
    private final Map map;
    private final String url;
    private final Handler handler;

    SetPassWordErrorListener(Map map, String url, Handler handler) {
        this.map = map;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DmainUseInfoHttpHelper.postFail(error, map, url);
        LogOut.i("zyx","requestSetPassWord throwable=" + error.toString());
        // The request queue matches by tag, so this only cancels requests tagged with this exact
        // URL string.
        BaseApplication.getInstance().getRequestQueue().cancelAll(url);
        // This is the general failure code, also used for nonzero return codes other than 502. It
        // is never the wrong-old-password code.
        HandlerUtils.sendMessage(handler, 2015020017);
    }
}
