package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.models.dmain.EventBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Success listener for requestResultEvents. It holds the sign made for that request.
 */
class DsearchHttpHelper$3 implements Response.Listener<JSONObject> {
    private final Handler handler;
    private final String sign;

    DsearchHttpHelper$3(String sign, Handler handler) {
        this.sign = sign;
        this.handler = handler;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(JSONObject response) {
        DsearchHttpHelper.postRequest(2);
        LogOut.i("zyx", "requestResultEvents request=" + response.toString());
        // When compareSign returns true, the handler gets no message.
        if (DsearchHttpHelper.compareSign(response, this.sign)) {
            return;
        }
        if (DsearchHttpHelper.getretCode(response) != 0) {
            // Same code that the error listener $4 sends.
            HandlerUtils.sendMessage(this.handler, 2015020066);
        } else {
            // parseJsonData fills picList, LabelList and movieList before the bean is sent.
            EventBean bean = DsearchHttpHelper.parseJsonData(new Gson()
                    .fromJson(DsearchHttpHelper.getArray(response).toString(), EventBean.class));
            HandlerUtils.sendMessage(this.handler, 2015020065, bean);
        }
    }
}
