package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.models.dsearch.LabelsBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Success listener for requestgetPopularLabels. It keeps the requested page so it can be returned
 * with the result.
 */
class DsearchHttpHelper$5 implements Response.Listener<JSONObject> {
    private final Handler handler;
    private final int page;
    private final String sign;

    DsearchHttpHelper$5(String sign, Handler handler, int page) {
        this.sign = sign;
        this.handler = handler;
        this.page = page;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(JSONObject response) {
        DsearchHttpHelper.postRequest(2);
        LogOut.i("zyx", "requestgetPopularLabels request=" + response.toString());
        // When compareSign returns true, the handler gets no message.
        if (DsearchHttpHelper.compareSign(response, this.sign)) {
            return;
        }
        if (DsearchHttpHelper.getretCode(response) != 0) {
            // Same code that the error listener $6 sends.
            HandlerUtils.sendMessage(this.handler, 2015020060);
            return;
        }
        LabelsBean bean = new Gson().fromJson(DsearchHttpHelper.getArray(response).toString(), LabelsBean.class);
        // The page goes along as a message argument, so the receiver knows which page these labels
        // belong to.
        HandlerUtils.sendMessage(this.handler, 2015020059, this.page, bean);
    }
}
