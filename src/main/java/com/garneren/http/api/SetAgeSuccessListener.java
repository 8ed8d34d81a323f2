/*
 * Handles the reply to a set-age POST. It calls postRequest, logs the reply, checks the signature,
 * and then turns the server's return code into a success or failure message on the caller's
 * Handler.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.ToastUtils;

import org.json.JSONObject;

class SetAgeSuccessListener implements Response.Listener<JSONObject> {
    private final String sign;
    private final Handler handler;

    SetAgeSuccessListener(String sign, Handler handler) {
        this.sign = sign;
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        DmainUseInfoHttpHelper.postRequest(2);
        LogOut.i("zyx","requestSetAge request=" + response.toString());
        // A true result means the signatures differ. The reply is dropped after a toast, and the
        // Handler gets no message at all.
        if (DmainUseInfoHttpHelper.compareSign(response, sign))
        {
            ToastUtils.show("签名比对失败");
            return;
        }
        // Only a return code of 0 counts as success; every other code maps to the failure message.
        if (DmainUseInfoHttpHelper.getretCode(response) == 0)
        {
            HandlerUtils.sendMessage(handler, 2015020008);
        }
        else
        {
            HandlerUtils.sendMessage(handler, 2015020009);
        }
    }

}
