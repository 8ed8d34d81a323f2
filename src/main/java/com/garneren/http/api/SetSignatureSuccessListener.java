/*
 * Handles the reply to a set-signature POST. It calls postRequest, logs the reply, drops replies
 * that fail the signature check, and then sends the success or failure code depending on whether
 * the return code is 0.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import org.json.JSONObject;

class SetSignatureSuccessListener implements Response.Listener<JSONObject> {
    private final String sign;
    private final Handler handler;

    SetSignatureSuccessListener(String sign, Handler handler) {
        this.sign = sign;
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        DmainUseInfoHttpHelper.postRequest(2);
        LogOut.i("zyx","requestSetSignature request=" + response.toString());
        // responses whose signature does not match are ignored
        if (DmainUseInfoHttpHelper.compareSign(response, sign))
        {
            return;
        }
        // Any nonzero return code maps to the same failure message.
        if (DmainUseInfoHttpHelper.getretCode(response) == 0)
        {
            HandlerUtils.sendMessage(handler, 2015020014);
        }
        else
        {
            HandlerUtils.sendMessage(handler, 2015020015);
        }
    }

}
