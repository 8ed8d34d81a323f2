// Stand-in for the app's backend server (tests and the start command only): the login module's actions.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.garneren.server.StandInServer.Call;
import com.garneren.server.StandInServer.Fail;

import java.util.HashMap;
import java.util.Map;

/**
 * login/*: accounts, sessions, bound WeChat/Weibo accounts and the codes sent by SMS or e-mail
 * (LoginHttpHelper, LoginClientHttpHelper), dmain/checkverifycode and dmain/setpassword. The retCodes
 * are the ones the screens switch on: 506 e-mail taken, 504 nickname taken (Register1Fragment),
 * 1000 wrong code (FindPassWord2Fragment), 502 wrong old password (SetPassWordSuccessListener).
 */
class LoginActions {

	static void addTo(final StandInServer server) {
		server.add("login/login", LoginActions::login);
		server.add("login/register", LoginActions::register);
		server.add("login/returnclientaddnew", call -> clientList(server, call));
		server.add("login/connecttime", call -> new JsonObject());
		server.add("login/thirdpartylogin", LoginActions::thirdPartyLogin);
		server.add("login/bindthirdparty", LoginActions::bindThirdParty);
		server.add("login/sendemail", LoginActions::sendEmail);
		server.add("login/forgetpassword", LoginActions::forgetPassword);
		// code_id → {tel, tel_code, code} of each SMS sent
		final Map<String, String[]> sent = new HashMap<String, String[]>();
		server.add("login/gettelcode", call -> telCode(call, sent));
		server.add("login/verifytel", call -> verifyTel(call, sent));
		server.add("login/telregister", call -> telRegister(call, sent));
		server.add("login/telmodifypassword", call -> telModifyPassword(call, sent));
		server.add("login/modifytel", call -> modifyTel(call, sent));
		server.add("dmain/checkverifycode", LoginActions::checkVerifyCode);
		server.add("dmain/setpassword", LoginActions::setPassword);
	}

	/** email (an e-mail or a phone number), password, third? → LoginDataBean */
	static JsonElement login(Call call) {
		Store.User u = call.store.find(call.str("email"));
		if (u == null) {
			throw new Fail(501, "账号不存在");
		}
		if (!u.password.equals(call.str("password"))) {
			throw new Fail(502, "密码错误");
		}
		bind(u, call);
		return session(call.store, u);
	}

	/** email, nickname, password, location keys, third? → LoginDataBean */
	static JsonElement register(Call call) {
		if (call.store.find(call.str("email")) != null) {
			throw new Fail(506, "该邮箱已被注册");
		}
		if (call.store.byNickname(call.str("nickname")) != null) {
			throw new Fail(504, "该昵称已被使用");
		}
		Store.User u = call.store.addUser(call.str("email"), "", "", call.str("nickname"), call.str("password"));
		bind(u, call);
		return session(call.store, u);
	}

	/** third_type, code → {status:"1", session} for a bound account, else {status:"0"} */
	static JsonElement thirdPartyLogin(Call call) {
		for (Store.User u : call.store.users.values()) {
			for (JsonElement account : u.third) {
				JsonObject a = account.getAsJsonObject();
				if (a.get("third_type").getAsString().equals(call.str("third_type")) && a.get("code").getAsString().equals(call.str("code"))) {
					JsonObject data = session(call.store, u);
					data.addProperty("status", "1");
					return data;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("status", "0");
		return data;
	}

	/** third_type, code, third_nickname, third_avatar, third_data → {status:"1"} */
	static JsonElement bindThirdParty(Call call) {
		Store.User u = call.user();
		JsonObject account = call.d.deepCopy();
		for (String key : new String[] { "token", "type", "version" }) {
			account.remove(key);
		}
		u.third.add(account);
		JsonObject data = new JsonObject();
		data.addProperty("status", "1");
		return data;
	}

	/** uid, email? → a code mailed to the given address or the user's own */
	static JsonElement sendEmail(Call call) {
		Store.User u = call.store.users.get(call.str("uid"));
		call.store.newCode(call.str("email") != null ? call.str("email") : u.email);
		return new JsonObject();
	}

	/** email, nickname → code mailed (d_status 1); + verify → checked (2); + password → changed (3) */
	static JsonElement forgetPassword(Call call) {
		Store.User u = call.store.find(call.str("email"));
		if (u == null || !u.nickname.equals(call.str("nickname"))) {
			throw new Fail(505, "邮箱与昵称不匹配");
		}
		JsonObject data = new JsonObject();
		if (call.str("verify") == null) {
			call.store.newCode(u.email);
			data.addProperty("d_status", 1);
			return data;
		}
		if (!call.str("verify").equals(call.store.codes.get(u.email))) {
			throw new Fail(1000, "验证码错误");
		}
		if (call.str("password") == null) {
			data.addProperty("d_status", 2);
			return data;
		}
		u.password = call.str("password");
		call.store.codes.remove(u.email);
		data.addProperty("d_status", 3);
		return data;
	}

	/** code_type, tel, tel_code → {code_id}; the code goes to the phone */
	static JsonElement telCode(Call call, Map<String, String[]> sent) {
		String codeId = String.valueOf(sent.size() + 1);
		sent.put(codeId, new String[] { call.str("tel"), call.str("tel_code"), call.store.newCode(call.str("tel")) });
		JsonObject data = new JsonObject();
		data.addProperty("code_id", codeId);
		return data;
	}

	/** code, code_id → {code, code_id, tel, tel_code} */
	static JsonElement verifyTel(Call call, Map<String, String[]> sent) {
		String[] sms = checkCode(call, sent);
		JsonObject data = new JsonObject();
		data.addProperty("code", sms[2]);
		data.addProperty("code_id", call.str("code_id"));
		data.addProperty("tel", sms[0]);
		data.addProperty("tel_code", sms[1]);
		return data;
	}

	/** code, code_id, tel, tel_code, email?, nickname, password, third? → LoginDataBean */
	static JsonElement telRegister(Call call, Map<String, String[]> sent) {
		checkCode(call, sent);
		if (call.store.find(call.str("tel")) != null) {
			throw new Fail(808, "该手机号已被注册");
		}
		if (call.store.byNickname(call.str("nickname")) != null) {
			throw new Fail(504, "该昵称已被使用");
		}
		String email = call.str("email") == null ? "" : call.str("email");
		Store.User u = call.store.addUser(email, call.str("tel"), call.str("tel_code"), call.str("nickname"), call.str("password"));
		bind(u, call);
		return session(call.store, u);
	}

	/** password, code, code_id → the password of the phone's user */
	static JsonElement telModifyPassword(Call call, Map<String, String[]> sent) {
		Store.User u = call.store.find(checkCode(call, sent)[0]);
		if (u == null) {
			throw new Fail(501, "账号不存在");
		}
		u.password = call.str("password");
		return new JsonObject();
	}

	/** tel, tel_code, code, code_id → the signed-in user's phone */
	static JsonElement modifyTel(Call call, Map<String, String[]> sent) {
		Store.User u = call.user();
		checkCode(call, sent);
		u.tel = call.str("tel");
		u.tel_code = call.str("tel_code");
		return new JsonObject();
	}

	/** verify, email? → the mailed code checked; the address becomes the user's verified e-mail */
	static JsonElement checkVerifyCode(Call call) {
		Store.User u = call.user();
		String email = call.str("email") != null ? call.str("email") : u.email;
		if (!call.str("verify").equals(call.store.codes.get(email))) {
			throw new Fail(1000, "验证码错误");
		}
		u.email = email;
		u.email_status = "1";
		return new JsonObject();
	}

	/** old, new; 502 when old is wrong */
	static JsonElement setPassword(Call call) {
		Store.User u = call.user();
		if (!u.password.equals(call.str("old"))) {
			throw new Fail(502, "原密码错误");
		}
		u.password = call.str("new");
		return new JsonObject();
	}

	/** The SMS of code_id, if code is the one sent. */
	private static String[] checkCode(Call call, Map<String, String[]> sent) {
		String[] sms = sent.get(call.str("code_id"));
		if (sms == null || !sms[2].equals(call.str("code"))) {
			throw new Fail(1000, "验证码错误");
		}
		return sms;
	}

	/** This same server as the only entry; tel_status from the store. */
	static JsonElement clientList(StandInServer server, Call call) {
		String port = String.valueOf(server.port());
		JsonObject entry = new JsonObject();
		entry.addProperty("ip", "127.0.0.1");
		entry.addProperty("port", port);
		entry.addProperty("imgip", "127.0.0.1");
		entry.addProperty("read_img_port", port);
		entry.addProperty("read_video_port", port);
		entry.addProperty("upload_port", port);
		entry.addProperty("longitude", "");
		entry.addProperty("latitude", "");
		JsonArray list = new JsonArray();
		list.add(entry);
		JsonObject data = new JsonObject();
		data.addProperty("tel_status", call.store.telStatus);
		data.add("client_add", list);
		return data;
	}

	/** Keeps the WeChat/Weibo accounts sent as "third". */
	private static void bind(Store.User u, Call call) {
		if (call.d.has("third")) {
			for (JsonElement account : call.d.getAsJsonArray("third")) {
				if (!u.third.contains(account)) {
					u.third.add(account);
				}
			}
		}
	}

	private static JsonObject session(Store store, Store.User u) {
		JsonObject data = new JsonObject();
		data.addProperty("token", store.newSession(u));
		data.addProperty("uid", u.uid);
		data.addProperty("hx_username", u.hx_username);
		data.addProperty("hx_password", u.hx_password);
		data.addProperty("email_status", u.email_status);
		return data;
	}
}
