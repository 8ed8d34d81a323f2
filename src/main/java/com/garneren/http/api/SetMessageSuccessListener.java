/*
 * Handles the reply to a combined-profile update. After calling postRequest and logging the reply,
 * it drops the reply if the signature check fails, and otherwise maps the return code to a success
 * or failure message.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import org.json.JSONObject;

class SetMessageSuccessListener implements Response.Listener<JSONObject>{
    private final String sign;
    private final Handler handler;

    SetMessageSuccessListener(String sign, Handler handler) {
        this.sign = sign;
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        DmainUseInfoHttpHelper.postRequest(2);
        LogOut.i("zyx","requestSetMessage request="+ response.toString());
        // responses whose signature does not match are ignored
        if (DmainUseInfoHttpHelper.compareSign(response, sign)){
            return;
        }
        // Zero is the only success code; any other value produces the failure message.
        if (DmainUseInfoHttpHelper.getretCode(response) == 0)
        {
            HandlerUtils.sendMessage(handler, 2015020154);
        }
        else
        {
            HandlerUtils.sendMessage(handler, 2015020155);
        }
    }

}
