/*
 * Handles the reply to a password change. It calls postRequest, logs the reply, checks the
 * signature, and then sends one of three codes: success for 0, a separate code for 502, and the
 * general failure code for everything else.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import org.json.JSONObject;

class SetPassWordSuccessListener implements Response.Listener<JSONObject>{
    private final String sign;
    private final Handler handler;

    SetPassWordSuccessListener(String sign, Handler handler) {
        this.sign = sign;
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        DmainUseInfoHttpHelper.postRequest(2);
        LogOut.i("zyx","requestSetPassWord request=" + response.toString());
        // responses whose signature does not match are ignored
        if (DmainUseInfoHttpHelper.compareSign(response, sign))
        {
            return;
        }
        // The code is read once and kept so that both the 0 test and the 502 test use the same
        // value.
        int code = DmainUseInfoHttpHelper.getretCode(response);
        // Only 0 is success; every other value falls through to the 502 test below.
        if (code == 0)
        {
            HandlerUtils.sendMessage(handler, 2015020016);
        }
        else
        {
            // 502: the old password was wrong
            if (code == 502)
            {
                HandlerUtils.sendMessage(handler, 2015020018);
            }
            else
            {
                HandlerUtils.sendMessage(handler, 2015020017);
            }
        }
    }

}
