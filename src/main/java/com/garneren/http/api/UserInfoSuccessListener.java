/*
 * Turns a successful profile reply into a UserInfoBean and delivers it to the caller. After
 * postRequest, logging and the signature check, a return code of 0 parses the data object with
 * Gson and then fills in two fields by hand. Any other code sends the failure message without a
 * bean.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.garneren.BaseApplication;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.UserInfoBean;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.google.gson.Gson;

import org.json.JSONObject;

class UserInfoSuccessListener implements Response.Listener<JSONObject>{
    private final String sign;
    private final Handler handler;

    UserInfoSuccessListener(String sign, Handler handler) {
        this.sign = sign;
        this.handler = handler;
    }

    @Override
    public void onResponse(JSONObject response) {
        DmainUseInfoHttpHelper.postRequest(2);
        LogOut.i("zyx", "requestUserInfo request=" + response.toString());

        // responses whose signature does not match are ignored
        if (DmainUseInfoHttpHelper.compareSign(response, sign)){
            return;
        }
        if (DmainUseInfoHttpHelper.getretCode(response) == 0)
        {

            // Gson maps the keys of the data object onto UserInfoBean's fields; keys with no
            // matching field are ignored.
            UserInfoBean  bean = new Gson().fromJson(DmainUseInfoHttpHelper.getData(response).toString(), UserInfoBean.class);
            // The "third" array is kept as its JSON text rather than parsed into objects.
            bean.setThirdData(DmainUseInfoHttpHelper.getData(response).optJSONArray("third").toString());
            // The head value is built from the app's current uid through UrlManager, not taken
            // from the response.
            bean.setHead(UrlManager.getHeadUrl(BaseApplication.getInstance().getUid()));

            // The parsed bean travels as the message payload along with the success code.
            HandlerUtils.sendMessage(handler, 2015020006, bean);
        }
        else
        {
            HandlerUtils.sendMessage(handler, 2015020007);
        }
    }

}
