// Stand-in for the app's backend server (tests and the start command only): the login module's actions.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.garneren.server.StandInServer.Call;
import com.garneren.server.StandInServer.Fail;

/**
 * login/*: accounts and sessions (LoginHttpHelper, LoginClientHttpHelper). The retCodes are the
 * ones the fragments switch on: 506 e-mail taken, 504 nickname taken (Register1Fragment).
 */
class LoginActions {

	static void addTo(final StandInServer server) {
		server.add("login/login", LoginActions::login);
		server.add("login/register", LoginActions::register);
		server.add("login/returnclientaddnew", call -> clientList(server, call));
		server.add("login/connecttime", call -> new JsonObject());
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
