/*
 * Sends the app's account requests (login, email and phone registration, third-party login and
 * binding, phone verification codes, password reset and change, phone change, address-book upload
 * and home-page picture lookups) with Volley and reports the results to a caller's Handler as
 * numeric messages. Each static method builds a JSON payload from getJSON, signs it with getSign
 * and a seconds timestamp, and posts the form fields t, v and d through requestPost. Most success
 * listeners call postRequest(2), go on only when compareSign returns false, then branch on
 * getretCode. Error listeners call postFail, cancel queued requests tagged with the URL and
 * usually send the failure code. Login-type successes write the token, uid and hx credentials into
 * the BaseApplication singleton, which is the state these methods share.
 */
package com.garneren.http.api;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garneren.BaseApplication;
import com.garneren.R;
import com.garneren.http.net.BaseHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.dmain.LocationBean;
import com.garneren.models.login.HomePagePicBean;
import com.garneren.models.login.LoginDataBean;
import com.garneren.models.login.SinaLoginBean;
import com.garneren.models.login.TelCodeBean;
import com.garneren.models.login.WeixinLoginBean;
import com.garneren.photo.helper.Bimp;
import com.garneren.utils.HandlerUtils;
import com.garneren.utils.LogOut;
import com.garneren.utils.MobclickAgentEventUtil;
import com.garneren.utils.ReportNetServerErrorUtils;
import com.garneren.utils.SharedPreferenceUtils;
import com.garneren.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own. Every method is static and returns as soon as the request is queued,
 * so callers learn the outcome only through the Handler messages sent later from the listeners.
 */
public class LoginHttpHelper extends BaseHttpHelper {
	/**
	 * 登录
	 */
	public static void requestLogin(final Handler handler, final String email, final String pass, JSONArray thirdPartyList) {
		// Declared final because the error listener passes it to postFail, so a failure report
		// carries exactly the form fields that were sent.
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getLoginUrl();
		// Whole seconds since the epoch, for example 1700000123456 ms / 1000 gives "1700000123".
		// The same string goes into getSign and into the form field t, so both must come from this
		// one variable.
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			data.put("email", email);
			data.put("password", pass);
			// Optional; when the list is null the "third" key is left out of the payload rather
			// than sent empty.
			if (thirdPartyList!=null) {
				data.put("third", thirdPartyList);
				LogOut.i("zyx", "JSONArray==" + thirdPartyList);
			}


			/** 更新手机信息模块 */
			data.put("device_info", ReportNetServerErrorUtils.getPhoneInfo());
		} catch (JSONException e) {
			// A failing put only prints the stack trace; fields after it are skipped, but the
			// request is still signed and sent with whatever was added.
			e.printStackTrace();
		}
		// Must come after the last put so the signature is computed from the same content later
		// sent as d. The result is captured by the listener for compareSign.
		final String sign = getSign(data, "login", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				// Runs for every response that arrives, before the signature check, so it also
				// runs for responses that are then ignored.
				postRequest(2);
				
				LogOut.i("zyx", "requestLogin request=" + request.toString());
				// The body runs only when compareSign returns false; otherwise the handler
				// receives no message at all for this request.
				if(!compareSign(request, sign)){
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// A server failure sends 2015020001 with no payload, the same code the
						// error listener sends.
						HandlerUtils.sendMessage(handler, 2015020001);
						return;
					}else{
						JSONObject data = getData(request);
						// Gson fills LoginDataBean by matching the data object's keys to its field
						// names.
						LoginDataBean dataBean = new Gson().fromJson(data.toString(),LoginDataBean.class);
						// The session values are stored in the application singleton before any
						// message is sent, so handler code can read them at once. They are stored
						// even when the email_status branch below reports failure.
						BaseApplication.getInstance().setToken(dataBean.token);
						BaseApplication.getInstance().setUid(dataBean.uid);
						BaseApplication.getInstance().setHx_username(dataBean.hx_username);
						BaseApplication.getInstance().setHx_password(dataBean.hx_password);
						// Only the exact string "9" takes the failure branch, which carries the
						// status string as payload. Any other value sends 2015020000 with the
						// whole bean.
						if (!dataBean.email_status.equals("9")) {
							HandlerUtils.sendMessage(handler, 2015020000, dataBean);
						}else{
							HandlerUtils.sendMessage(handler, 2015020001, dataBean.email_status);
						}
						
					}
					
				}
				
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	// postFail gets the error together with the sent fields and URL. cancelAll then
            	// drops any queued Volley requests whose tag equals this URL, and the caller
            	// receives the failure code without a payload.
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestLogin throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                HandlerUtils.sendMessage(handler, 2015020001);
            }
        };
        
        // Enqueues the request and returns. Both listeners run later, from the request queue's
        // delivery thread.
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	
	/**
	 * 注册
	 */
	public static void requestRegister(final Handler handler, final String email, final String nickname, final String pass, JSONArray thirdPartyList, LocationBean locationBean) {
		LogOut.i("zyx","requestRegister 新用户注册");
		// The false/0 call is made before the request. The true/retCode call is made only when a
		// response passes the signature check, so a transport error produces the first call alone.
		MobclickAgentEventUtil.registerEvent(false,0);
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getRegisterUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			data.put("email", email);
			data.put("nickname", nickname);
			data.put("password", pass);

			// locationBean must not be null; its fields are read directly, and all six location
			// values are sent with the registration.
			data.put("longitude", locationBean.longitude);
			data.put("latitude", locationBean.latitude);
			data.put("country", locationBean.country);
			data.put("state", locationBean.state);
			data.put("city", locationBean.city);
			data.put("sublocality", locationBean.subLocality);
			if (thirdPartyList!=null) {
				data.put("third", thirdPartyList);
				LogOut.i("zyx", "JSONArray==" + thirdPartyList);
			}


			/** 更新手机信息模块 */
			data.put("device_info", ReportNetServerErrorUtils.getPhoneInfo());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Signed with "register" in place of the "login" used by requestLogin. The second string
		// and t are passed as in the other methods.
		final String sign = getSign(data, "register", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestRegister request=" + request.toString());
				if(!compareSign(request, sign)){
					final int retCode = getretCode(request);
					// Records the server's retCode, including zero, for every checked response.
					MobclickAgentEventUtil.registerEvent(true,retCode);
					if (retCode != 0) {
						// A failure here carries retCode as payload. The email_status branch sends
						// the same code with the status string, and the error listener sends it
						// with no payload, so receivers must look at the payload type to tell the
						// cases apart.
						HandlerUtils.sendMessage(handler, 2015020003, retCode);
						return;
					}else{
						JSONObject data = getData(request);
						LoginDataBean dataBean = new Gson().fromJson(data.toString(),LoginDataBean.class);
						BaseApplication.getInstance().setToken(dataBean.token);
						BaseApplication.getInstance().setUid(dataBean.uid);
						BaseApplication.getInstance().setHx_username(dataBean.hx_username);
						BaseApplication.getInstance().setHx_password(dataBean.hx_password);
						if (!dataBean.email_status.equals("9")) {
							// A successful registration delivers the same LoginDataBean shape as a
							// login, under its own code 2015020002.
							HandlerUtils.sendMessage(handler, 2015020002, dataBean);
						}else{
							HandlerUtils.sendMessage(handler, 2015020003,dataBean.email_status);
						}
					}
				}
				
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	// A network-error toast is shown before the handler is told, so the user sees
            	// feedback even if the receiver ignores the bare failure code.
            	ToastUtils.show(BaseApplication.getInstance().getResources().getString(R.string.network_error));
            	LogOut.i("zyx","requestRegister throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
            	HandlerUtils.sendMessage(handler, 2015020003);
            	
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	/**
	 * 通过手机号注册
	 */
	public static void requestTelRegister(final Handler handler, final String code, final String codeId, final String tel, final String tel_code, final String email, final String nickname, final String password, JSONArray thirdPartyList, LocationBean locationBean) {
		// The same analytics pairing as requestRegister: a false/0 call now and a true/retCode
		// call after a checked response.
		MobclickAgentEventUtil.registerEvent(false,0);
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getTelRegisterUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			// email is optional for phone registration and is added only when non-null. The phone
			// fields are always sent.
			if(email!=null ){
				data.put("email", email);
			}
			// code and codeId travel together. codeId is the code_id value that requestGetTelCode
			// delivers to the handler, and code is the value entered by the user.
			data.put("code", code);
			data.put("code_id", codeId);
			data.put("tel", tel);
			data.put("tel_code", tel_code);
			data.put("nickname", nickname);
			data.put("password", password);
			// As in requestRegister, locationBean must be non-null because its fields are read
			// without a check.
			data.put("longitude", locationBean.longitude);
			data.put("latitude", locationBean.latitude);
			data.put("country", locationBean.country);
			data.put("state", locationBean.state);
			data.put("city", locationBean.city);
			data.put("sublocality", locationBean.subLocality);

			if (thirdPartyList!=null) {
				data.put("third", thirdPartyList);
				LogOut.i("zyx", "JSONArray==" + thirdPartyList);
			}


			/** 更新手机信息模块 */
			data.put("device_info", ReportNetServerErrorUtils.getPhoneInfo());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Signed under "telregister", which keeps its signature separate from the email
		// registration's.
		final String sign = getSign(data, "telregister", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestTelRegister request=" + request.toString());
				if(!compareSign(request, sign)){
					final int retCode = getretCode(request);
					MobclickAgentEventUtil.registerEvent(true,retCode);
					if (retCode != 0) {
						// 2015020171 is the single failure code for this flow. It carries retCode
						// here, the email status string below, and no payload on a network error.
						HandlerUtils.sendMessage(handler, 2015020171, retCode);
						return;
					}else{
						JSONObject data = getData(request);
						LoginDataBean dataBean = new Gson().fromJson(data.toString(),LoginDataBean.class);
						BaseApplication.getInstance().setToken(dataBean.token);
						BaseApplication.getInstance().setUid(dataBean.uid);
						BaseApplication.getInstance().setHx_username(dataBean.hx_username);
						BaseApplication.getInstance().setHx_password(dataBean.hx_password);
						if (!dataBean.email_status.equals("9")) {
							// Success reuses the login session storage above and delivers the bean
							// under 2015020170.
							HandlerUtils.sendMessage(handler, 2015020170, dataBean);
						}else{
							HandlerUtils.sendMessage(handler, 2015020171,dataBean.email_status);
						}
					}
				}
				
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestTelRegister throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
            	ToastUtils.show(BaseApplication.getInstance().getResources().getString(R.string.network_error));
            	// The toast is shown after cancelAll and before the failure message, the reverse
            	// of the order used in requestRegister's error listener.
            	HandlerUtils.sendMessage(handler, 2015020171);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	/**
	 * 获取首页图片地址
	 */
	public static void requestHomePage(final Handler handler) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getHomePageUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		// Nothing is added to the base object from getJSON, so the signature covers only that base
		// content.
		final String sign = getSign(data, "homepage", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestHomePage request=" + request.toString());
				if(!compareSign(request, sign)){
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// A server failure sends 2015020005 with no payload.
						HandlerUtils.sendMessage(handler, 2015020005);
						return;
					}else{
						// The JSONObject from getArray is parsed into HomePagePicBean and sent
						// under 2015020004.
						JSONObject array = getArray(request);
						HomePagePicBean picBean =  new Gson().fromJson(array.toString(),HomePagePicBean.class);
						HandlerUtils.sendMessage(handler, 2015020004, picBean);
					}
					
				}
				
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	// No handler message is sent on a transport error, so a caller waiting for
            	// 2015020004 or 2015020005 gets neither. Only reporting, logging and cancellation
            	// happen.
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestHomePage throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	/**
	 * 补发验证码
	 */
	public static void requestSendEmail(final Handler handler, final String uid, final String email) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getSendEmailUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			// uid is always sent. email is added only when non-null, and the signature covers
			// whichever fields were added.
			data.put("uid", uid);
			if(email!=null){
				data.put("email", email);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String sign = getSign(data, "sendemail", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestSendEmail request=" + request.toString());
				if (!compareSign(request, sign)) {
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// The server-failure and network-error paths both send 2015020106 with no
						// payload. Success sends 2015020105, also without data.
						HandlerUtils.sendMessage(handler, 2015020106);
						return;
					}else{
						HandlerUtils.sendMessage(handler, 2015020105);
					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestSendEmail throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                HandlerUtils.sendMessage(handler, 2015020106);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	/**
	 * 忘记密码接口
	 * @param email
	 * @param nickname
	 * @param verify
	 * @param password
	 */
	public static void requestForgetPassWord(final Handler handler, final String email, final String nickname, final String verify, final String password) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getForgetPassWordUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			data.put("email", email);
			data.put("nickname", nickname);
			// verify and password are each sent only when non-null, so the same call can carry
			// email and nickname alone, or with either or both of the extra fields.
			if(verify!=null){
				data.put("verify", verify);
			}
			if (password!=null) {
				data.put("password", password);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Built and signed like the other methods, under "forgetpassword".
		final String sign = getSign(data, "forgetpassword", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestForgetPassWord request=" + request.toString());
				// This listener has no compareSign check; retCode is read from every response that
				// arrives.
				final int retCode = getretCode(request);
				if (retCode==0) {//验证成功
					JSONObject data = getData(request);
					// opt returns null for a missing key, and String.valueOf on a null Integer
					// gives the text "null". So d_status is the number's digits, for example 2
					// gives "2", or "null" when the key is absent.
					String d_status = String.valueOf((Integer) data.opt("d_status"));
					LogOut.i("zyx","d_status=="+d_status);
					// Success and server failure share code 2015020109, and retCode is the first
					// payload in both, so receivers tell them apart by retCode being 0. Only
					// success adds d_status.
					HandlerUtils.sendMessage(handler, 2015020109,retCode,d_status);
				}else{
					HandlerUtils.sendMessage(handler, 2015020109,retCode);
				}
				
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestForgetPassWord throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                // Unlike the server failures above, a transport error uses a separate code,
                // 2015020110, with no payload.
                HandlerUtils.sendMessage(handler, 2015020110);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	/**
	 * 获取图片名
	 */
	public static void requestGetPicName() {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getGetPicNameUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		final String sign = getSign(data, "getpicname", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestGetPicName request=" + request.toString());
				if(!compareSign(request, sign)){
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// A non-zero retCode ends processing silently; nothing is stored and no
						// image is fetched.
						return;
					}else{
						JSONObject data = getData(request);
						// optString returns an empty string when "name" is missing, and that empty
						// string is still passed into the picture URL below.
						final String picName = data.optString("name");
						int keepTime;
						// keep_time is written to shared preferences only when the key is present,
						// so an earlier stored value stays in place otherwise.
						if (data.has("keep_time")) {
							keepTime = data.optInt("keep_time");
							SharedPreferenceUtils.setIntValue(BaseApplication.getInstance(), "keep_time", keepTime);
						}
						// The image load runs on a new plain thread because Volley delivers
						// listener callbacks on the main thread by default. Any exception is
						// printed and dropped, and the thread is never joined or tracked.
						Thread thread = new Thread(){
							@Override
							public void run() {
								try {
									Bimp.loadImageFromUrl(UrlManager.getGetPic2Url(picName));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						thread.start();
					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestGetPicName throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	/**
	 * 第三方登录
	 */
	public static void requestThirdPartyLogin(final Handler handler, final int thirdType,final String code) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getThirdPartyLoginUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			// thirdType and code are sent as given. The device information is added as in
			// requestLogin so the server receives it on this login path too.
			data.put("third_type", thirdType);
			data.put("code", code);

			/** 更新手机信息模块 */
			data.put("device_info", ReportNetServerErrorUtils.getPhoneInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String sign = getSign(data, "thirdpartylogin", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestThirdPartyLogin request=" + request.toString());
				if (!compareSign(request, sign)) {
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// A server failure and a network error both send 2015020138 with no
						// payload.
						HandlerUtils.sendMessage(handler, 2015020138);
						return;
					}else{
						JSONObject data = getData(request);
						String status = data.optString("status");
						// Only the exact status "1" logs in directly. Any other value, including
						// the empty string that optString returns for a missing key, takes the
						// binding branch.
						if (status.equals("1")) {
							//直接登录
							LoginDataBean dataBean = new Gson().fromJson(data.toString(),LoginDataBean.class);
							// This is the same session storage and the same 2015020000/2015020001
							// codes as requestLogin, so one receiver can handle both kinds of
							// login.
							BaseApplication.getInstance().setToken(dataBean.token);
							BaseApplication.getInstance().setUid(dataBean.uid);
							BaseApplication.getInstance().setHx_username(dataBean.hx_username);
							BaseApplication.getInstance().setHx_password(dataBean.hx_password);
							if (!dataBean.email_status.equals("9")) {
								HandlerUtils.sendMessage(handler, 2015020000, dataBean);
							}else{
								HandlerUtils.sendMessage(handler, 2015020001, dataBean.email_status);
							}
						}else{//需要绑定
							// thirdType is forwarded so the receiver knows which provider to pass
							// to requestBindThirdParty.
							HandlerUtils.sendMessage(handler, 2015020137,thirdType);
						}
					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestThirdPartyLogin throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                HandlerUtils.sendMessage(handler, 2015020138);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}


	/**
	 * Only the bean matching thirdType is read: 1 reads weixinLoginBean and 2 reads sinaLoginBean,
	 * so the other may be null. Any other thirdType sends the base payload with no third_type or
	 * code.
	 */
	public static void requestBindThirdParty(final Handler handler, final int thirdType, final WeixinLoginBean weixinLoginBean, final SinaLoginBean sinaLoginBean){
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getBindThirdPartyUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		if (thirdType==1) {
			try {
				data.put("third_type", thirdType);
				// For type 1 the bean's openid is sent as code, with its nickname, head image URL
				// and thirdData.
				data.put("code", weixinLoginBean.openid);
				data.put("third_nickname", weixinLoginBean.nickname);
				data.put("third_avatar",weixinLoginBean.headimgurl);
				data.put("third_data", weixinLoginBean.thirdData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else if (thirdType==2) {
            try {
            	data.put("third_type", thirdType);
            	// For type 2 the bean's uid is sent as code, with screen_name, profile_image_url
            	// and thirdData, under the same keys as type 1.
            	data.put("code", sinaLoginBean.uid);
            	data.put("third_nickname", sinaLoginBean.screen_name);
            	data.put("third_avatar",sinaLoginBean.profile_image_url);
            	data.put("third_data", sinaLoginBean.thirdData);
            } catch (JSONException e) {
            	e.printStackTrace();
            }
		}
		final String sign = getSign(data, "bindthirdparty", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestBindThirdParty request=" + request.toString());
				if (!compareSign(request, sign)) {
					final int retCode = getretCode(request);
					if (retCode != 0) {
						HandlerUtils.sendMessage(handler, 2015020140);
						return;
					}else{
						JSONObject data = getData(request);
						String status = data.optString("status");
						// thirdType and the status string go back together, and the status is the
						// empty string when the key is absent.
						HandlerUtils.sendMessage(handler, 2015020139,thirdType,status);
					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestBindThirdParty throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                HandlerUtils.sendMessage(handler, 2015020140);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	/**
	 * 获取验证码
	 */
	public static void requestGetTelCode(final Handler handler, final int codeType,final String tel, final String tel_code) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getGetTelCodeUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			// codeType is sent here and echoed back on success, so a caller that runs several code
			// flows on one handler can tell which one answered.
			data.put("code_type", codeType);
			data.put("tel", tel);
			data.put("tel_code", tel_code);
			/** 获取IMEI */
			data.put("device_id", BaseApplication.getInstance().getIMEI());
			/** 获取当前手机的信息 */
			data.put("device", ReportNetServerErrorUtils.getPhoneInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String sign = getSign(data, "gettelcode", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestGetTelCode request=" + request.toString());
				if (!compareSign(request, sign)) {
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// Both a server failure and a network error produce 2015020163 with no
						// payload.
						HandlerUtils.sendMessage(handler, 2015020163);
						return;
					}else{
						JSONObject data = getData(request);
						String codeId = data.optString("code_id");
						// The code_id delivered here is the value the phone methods later send
						// back as code_id with the user's code: verify, register, password change
						// and phone change.
						HandlerUtils.sendMessage(handler, 2015020162, codeType, codeId);
					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestGetTelCode throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                HandlerUtils.sendMessage(handler, 2015020163);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	/**
	 * 检查验证码
	 */
	public static void requestVerifyTel(final Handler handler, final int codeType,final String codeId, final String code) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getVerifyTelUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			data.put("code_type", codeType);
			// code and codeId are checked as a pair, along with codeType.
			data.put("code", code);
			data.put("code_id", codeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String sign = getSign(data, "verifytel", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestVerifyTel request=" + request.toString());
				if (!compareSign(request, sign)) {
					final int retCode = getretCode(request);
					if (retCode != 0) {
						HandlerUtils.sendMessage(handler, 2015020165);
						return;
					}else{
						JSONObject data = getData(request);
						// Success delivers the data object parsed into TelCodeBean under
						// 2015020164. A failure sends 2015020165 with no payload.
						TelCodeBean telCodeBean = new Gson().fromJson(data.toString(),TelCodeBean.class);
						HandlerUtils.sendMessage(handler, 2015020164, telCodeBean);

					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestVerifyTel throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
            	// This error listener shows the network-error toast before sending 2015020165.
            	ToastUtils.show(BaseApplication.getInstance().getResources().getString(R.string.network_error));
                HandlerUtils.sendMessage(handler, 2015020165);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
	
	/**
	 * 手机号修改密码
	 */
	public static void requestTelModifyPassWord(final Handler handler, final String password,final String codeId, final String code) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getTelModifyPassWordUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			// No phone number is sent; the request relies on the code_id and code pair from the
			// verification flow, plus the new password.
			data.put("password", password);
			data.put("code", code);
			data.put("code_id", codeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String sign = getSign(data, "telmodifypassword", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestTelModifyPassWord request=" + request.toString());
				if (!compareSign(request, sign)) {
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// Server failure and network error both send 2015020167; success sends
						// 2015020166, neither with a payload.
						HandlerUtils.sendMessage(handler, 2015020167);
						return;
					}else{
						HandlerUtils.sendMessage(handler, 2015020166);
					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestTelModifyPassWord throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                HandlerUtils.sendMessage(handler, 2015020167);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}

	
	/**
	 * 修改手机号
	 */
	public static void requestModifyTel(final Handler handler, final String tel_code,final String tel, final String codeId, final String code) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getModifyTelUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			// The new tel and tel_code are sent together with the code_id and code pair that
			// belongs to this change.
			data.put("tel", tel);
			data.put("tel_code", tel_code);
			data.put("code", code);
			data.put("code_id", codeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String sign = getSign(data, "modifytel", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestModifyTel request=" + request.toString());
				if (!compareSign(request, sign)) {
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// Server failure and network error both send 2015020169; success sends
						// 2015020168, neither with a payload.
						HandlerUtils.sendMessage(handler, 2015020169);
						return;
					}else{
						HandlerUtils.sendMessage(handler, 2015020168);
					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestModifyTel throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                HandlerUtils.sendMessage(handler, 2015020169);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}

	/**
	 * 上传通讯录
	 */
	public static void requestUploadaddressbook(final Handler handler, final JSONArray array) {
		final Map<String, String> httpUnit = new HashMap<String, String>();
		final String urlPost = UrlManager.getUpLoadAddressBookUrl();
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject data = getJSON();
		try {
			// Logs the whole array before it is added, so large address books produce long log
			// lines.
			LogOut.i("zyx","data============="+array);
			// The entire array is nested under "data" and so travels inside the single form field
			// d, covered by one signature.
			data.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String sign = getSign(data, "uploadaddressbook", "login", t);
		httpUnit.put("t", t);
		httpUnit.put("v", sign);
		httpUnit.put("d", data.toString());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
    		public void onResponse(JSONObject request) {
				postRequest(2);
				LogOut.i("zyx", "requestUploadaddressbook request=" + request.toString());
				if (!compareSign(request, sign)) {
					final int retCode = getretCode(request);
					if (retCode != 0) {
						// Server failure and network error both send 2015020173; success sends
						// 2015020172, neither with a payload.
						HandlerUtils.sendMessage(handler, 2015020173);
						return;
					}else{
						HandlerUtils.sendMessage(handler, 2015020172);
					}
				}
            }
        };
        
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	postFail(error, httpUnit, urlPost);
            	LogOut.i("zyx","requestUploadaddressbook throwable="+error.toString());
            	BaseApplication.getInstance().getRequestQueue().cancelAll(urlPost);
                HandlerUtils.sendMessage(handler, 2015020173);
            }
        };
        
        requestPost(urlPost, httpUnit, listener, errorListener);
	}
}
