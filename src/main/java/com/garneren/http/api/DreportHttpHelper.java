/*
 * Sends one signed report to the "dreport" module and posts a success or failure code to the
 * caller's Handler. The JSON from getJSON gains content, relation_id, report_type and flag. It is
 * signed by getSign with the action "report" and a seconds timestamp, and goes out as the t, v and
 * d form fields through requestPost. A response is acted on only when compareSign returns false,
 * and then a zero getretCode means success. Network errors call postFail, cancel queued requests
 * tagged with the url and send the failure code.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DreportHttpHelper extends BaseHttpHelper {

    public static void requestReport(final Handler handler, final String content,
            final String relationId, final int reportType, final int flag) {
        final Map<String, String> params = new HashMap<String, String>();
        final String url = UrlManager.getReportUrl();
        String sign = "";
        // Milliseconds divided by 1000, e.g. 1712345678901 gives "1712345678"; this one string is
        // both signed and sent as t.
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = getJSON();
        try {
            json.put("content", content);
            json.put("relation_id", relationId);
            json.put("report_type", reportType);
            json.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "report", "dreport", t);
        params.put("t", t);
        params.put("v", sign);
        params.put("d", json.toString());
        final String s = sign;
        requestPost(url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                postRequest(2);
                LogOut.i("zyx", "requestReport request=" + response.toString());
                if (!compareSign(response, s)) {
                    // A nonzero getretCode and a transport error share one failure code.
                    if (getretCode(response) != 0) {
                        HandlerUtils.sendMessage(handler, 2015020040);
                    } else {
                        HandlerUtils.sendMessage(handler, 2015020039);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, params, url);
                LogOut.i("zyx", "requestReport throwable=" + error.toString());
                BaseApplication.getInstance().getRequestQueue().cancelAll(url);
                HandlerUtils.sendMessage(handler, 2015020040);
            }
        });
    }

}
