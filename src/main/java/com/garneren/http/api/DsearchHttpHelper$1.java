package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.models.dsearch.UsersBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.JsonUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Success listener for requestResultUsers. It holds the sign made for that request.
 */
class DsearchHttpHelper$1 implements Response.Listener<JSONObject> {
    private final Handler handler;
    private final String sign;

    DsearchHttpHelper$1(String sign, Handler handler) {
        this.sign = sign;
        this.handler = handler;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(JSONObject response) {
        // Runs before any check, so it happens for every reply, including the ones dropped below.
        DsearchHttpHelper.postRequest(2);
        LogOut.i("zyx", "requestresultUsers request=" + response.toString());
        // When compareSign returns true, the reply is dropped and the handler gets no message.
        if (DsearchHttpHelper.compareSign(response, this.sign)) {
            return;
        }
        // A nonzero retCode sends the same code as the error listener $2, so the caller sees one
        // failure message.
        if (DsearchHttpHelper.getretCode(response) != 0) {
            HandlerUtils.sendMessage(this.handler, 2015020064);
            return;
        }
        UsersBean jsonData = new Gson().fromJson(DsearchHttpHelper.getArray(response).toString(), UsersBean.class);
        // Only picList is built for each user's events. LabelList and movieList are not filled
        // here.
        for (int i = 0; i < jsonData.data.size(); i++) {
            for (int i2 = 0; i2 < jsonData.data.get(i).events.size(); i2++) {
                jsonData.data.get(i).events.get(i2).picList = JsonUtils.getPicList(jsonData.data.get(i).events.get(i2).pics);
            }
        }
        HandlerUtils.sendMessage(this.handler, 2015020063, jsonData);
    }
}
