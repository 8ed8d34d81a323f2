/*
 * Builds signed POST requests that read the user's profile or change age, sex, nickname,
 * signature, several of those fields at once, or the password. Each method takes the base object
 * from getJSON, adds its own fields, signs it with an action name, the fixed "dmain" value and a
 * seconds timestamp, then posts the fields t, v and d to an address from UrlManager. The signature
 * goes to a matching success listener so the reply can be checked against it. The form map and the
 * URL go to a matching error listener. Results reach the caller as messages on the given Handler.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.utils.LogOut;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户个人资料获调用和用户信息修改
 */
public class DmainUseInfoHttpHelper extends BaseHttpHelper {

    /**
     * Fetches the profile: only the base fields from getJSON are sent, under the action
     * "userinfo".
     */
    public static void requestUserInfo(final Handler handler) {
        JSONObject json;
        String time;
        String sign;

        final Map<String, String> map = new HashMap<>();
        final String url = UrlManager.getUserInfoUrl();
        LogOut.i("zyx", "url=" + url);

        // Whole seconds, so 1234567 ms becomes "1234". The same string is passed to getSign and
        // sent as t, so it is computed once per request.
        time = String.valueOf(System.currentTimeMillis() / 1000);
        json = getJSON();

        // Signing runs after every field has been added, so the signed object and the d string
        // come from the same state.
        sign = getSign(json, "userinfo", "dmain", time);

        map.put("t", time);
        map.put("v", sign);
        map.put("d", json.toString());

        // The success listener needs sign to check the reply. The error listener needs map and url
        // so it can call postFail and cancel queued requests by that URL.
        requestPost(url, map, new UserInfoSuccessListener(sign, handler), new UserInfoErrorListener(map, url, handler));
    }

    /**
     * Sends the age as an int under the action "setage".
     */
    public static void requestSetAge(final Handler handler, int age) {
        JSONObject json;
        String time;
        String sign;

        final Map<String, String> map = new HashMap<>();
        final String url = UrlManager.getSetAgeUrl();

        time = String.valueOf(System.currentTimeMillis() / 1000);
        json = getJSON();
        // If put throws, the exception is only printed, and the request is still signed and sent
        // without the field.
        try {
            json.put("age", age);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "setage", "dmain", time);

        map.put("t", time);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new SetAgeSuccessListener(sign, handler), new SetAgeErrorListener(map, url, handler));
    }

    /**
     * Sends sex as an int under "setsex". Unlike requestSetMessage, -1 is not treated specially
     * here.
     */
    public static void requestSetSex(final Handler handler, int sex) {
        JSONObject json;
        String time;
        String sign;

        final Map<String, String> map = new HashMap<>();
        final String url = UrlManager.getSetSexUrl();

        time = String.valueOf(System.currentTimeMillis() / 1000);
        json = getJSON();
        try {
            json.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "setsex", "dmain", time);

        map.put("t", time);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new SetSexSuccessListener(sign, handler), new SetSexErrorListener(map, url, handler));
    }

    /**
     * Sends the nickname under "setnickname". With org.json, a null value removes the key, so a
     * null nickname is simply left out.
     */
    public static void requestSetNickName(final Handler handler, String nickname) {
        JSONObject json;
        String time;
        String sign;

        final Map<String, String> map = new HashMap<>();
        final String url = UrlManager.getSetNickNmaeUrl();

        time = String.valueOf(System.currentTimeMillis() / 1000);
        json = getJSON();
        try {
            json.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "setnickname", "dmain", time);

        map.put("t", time);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new SetNickNameSuccessListener(sign, handler), new SetNickNameErrorListener(map, url, handler));
    }

    /**
     * Sends the signature text under "setsignature". Passing null leaves the key out.
     */
    public static void requestSetSignature(final Handler handler, String signature) {
        JSONObject json;
        String time;
        String sign;

        final Map<String, String> map = new HashMap<>();
        final String url = UrlManager.getSetSignatureUrl();

        time = String.valueOf(System.currentTimeMillis() / 1000);
        json = getJSON();
        try {
            json.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "setsignature", "dmain", time);

        map.put("t", time);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new SetSignatureSuccessListener(sign, handler), new SetSignatureErrorListener(map, url, handler));
    }

    /**
     * Partial update: a null string or a sex of -1 is left out of the JSON, so a call with all
     * four unset sends only the base fields. Age is a String here, while requestSetAge sends an
     * int.
     */
    public static void requestSetMessage(final Handler handler, String nickname, String age, String signature, int sex) {
        JSONObject json;
        String time;
        String sign;

        final Map<String, String> map = new HashMap<>();
        final String url = UrlManager.getSetMessageUrl();

        time = String.valueOf(System.currentTimeMillis() / 1000);
        json = getJSON();
        try {
            if(nickname != null){
                LogOut.i("zyx", "nickName=" + nickname);
                json.put("nickname", nickname);
            }
            if(age != null){
                LogOut.i("zyx", "age=" + age);
                json.put("age", age);
            }
            if(signature != null){
                LogOut.i("zyx", "signature=" + signature);
                json.put("signature", signature);
            }
            // -1 is the only value that skips sex; any other int, including 0, is sent.
            if(sex != -1){
                LogOut.i("zyx", "sex=" + sex);
                json.put("sex", sex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "setmessage", "dmain", time);

        map.put("t", time);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new SetMessageSuccessListener(sign, handler), new SetMessageErrorListener(map, url, handler));
    }

    /**
     * The old and new passwords both go into the signed payload, under the keys "old" and "new",
     * with the action "setpassword".
     */
    public static void requestSetPassWord(final Handler handler, String oldPassWord, String newPassWord) {
        JSONObject json;
        String time;
        String sign;

        final Map<String, String> map = new HashMap<>();
        final String url = UrlManager.getSetPassWordUrl();

        time = String.valueOf(System.currentTimeMillis() / 1000);
        json = getJSON();
        try {
            json.put("old", oldPassWord);
            json.put("new", newPassWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sign = getSign(json, "setpassword", "dmain", time);

        map.put("t", time);
        map.put("v", sign);
        map.put("d", json.toString());

        requestPost(url, map, new SetPassWordSuccessListener(sign, handler), new SetPassWordErrorListener(map, url, handler));
    }
}
