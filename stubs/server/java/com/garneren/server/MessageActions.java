// Stand-in for the app's backend server (tests and the start command only): notifications, chat names, letters and blocked users.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.garneren.server.StandInServer.Call;
import com.garneren.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * dmessage/getalllist and del, dfan/dealapplyfollow, dimhuanxin/hxusernametouser and dprivateletter's
 * letterlist, getlsid, getshielduserslist, shieldusers and cancelshieldusers, each from the store.
 */
class MessageActions {

	static final int PAGE_SIZE = 10;

	static void addTo(StandInServer server) {
		server.add("dmessage/getalllist", MessageActions::allList);
		server.add("dmessage/del", MessageActions::del);
		server.add("dfan/dealapplyfollow", MessageActions::dealApplyFollow);
		server.add("dimhuanxin/hxusernametouser", MessageActions::hxUserNameToUser);
		server.add("dprivateletter/letterlist", MessageActions::letterList);
		server.add("dprivateletter/getlsid", call -> lsid(call.store, call.user().uid, call.str("f_uid")));
		server.add("dprivateletter/getshielduserslist", MessageActions::shieldList);
		server.add("dprivateletter/shieldusers", call -> shield(call, true));
		server.add("dprivateletter/cancelshieldusers", call -> shield(call, false));
	}

	/**
	 * page (0 and 1 = first), or page_timestamp with get_new_data (1 newer, 0 older than it) → my notification
	 * rows, newest first, a page at most; the rows served count as read.
	 */
	static JsonElement allList(Call call) {
		Store.User me = call.user();
		boolean newer = call.d.has("get_new_data") && call.d.get("get_new_data").getAsInt() == 1;
		long stamp = call.d.has("page_timestamp") ? call.d.get("page_timestamp").getAsLong() : -1;
		int skip = call.d.has("page") ? (Math.max(1, call.d.get("page").getAsInt()) - 1) * PAGE_SIZE : 0;
		JsonArray data = new JsonArray();
		for (int i = call.store.notices.size() - 1; i >= 0 && data.size() < PAGE_SIZE; i--) {
			JsonObject n = call.store.notices.get(i);
			if (!n.has("ntf_id") || !n.get("uid").getAsString().equals(me.uid)) {
				continue;
			}
			long time = n.get("time_stamp").getAsLong();
			if (stamp >= 0 && (newer ? time <= stamp : time >= stamp) || skip-- > 0) {
				continue;
			}
			data.add(n.deepCopy());
			n.addProperty("read", true);
			n.addProperty("status", "1");
		}
		return data;
	}

	/** id: one of my rows; 1005 when there is none. */
	static JsonElement del(Call call) {
		call.store.notices.remove(row(call, call.str("id")));
		return new JsonObject();
	}

	/** ntf_id, deal_status 1 agree (the asker then follows me), 2 delete, 3 ignore → {related_uid}. */
	static JsonElement dealApplyFollow(Call call) {
		JsonObject n = row(call, call.str("ntf_id"));
		int status = call.d.get("deal_status").getAsInt();
		String asker = n.get("related_uid").getAsString();
		if (status == 2) {
			call.store.notices.remove(n);
		} else {
			n.addProperty("deal_status", String.valueOf(status));
			if (status == 1) {
				call.store.followed(asker).add(call.user().uid);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("related_uid", asker);
		return data;
	}

	/** hx_usernames "a,b" → one {avatar, hx_username, nickname, uid} per name, in order; 1006 for an unknown name. */
	static JsonElement hxUserNameToUser(Call call) {
		call.user();
		JsonArray data = new JsonArray();
		for (String name : call.str("hx_usernames").split(",")) {
			Store.User u = null;
			for (Store.User x : call.store.users.values()) {
				u = name.equals(x.hx_username) ? x : u;
			}
			if (u == null) {
				throw new Fail(1006, "用户不存在");
			}
			JsonObject row = new JsonObject();
			row.addProperty("avatar", u.avatar);
			row.addProperty("hx_username", u.hx_username);
			row.addProperty("nickname", u.nickname);
			row.addProperty("uid", u.uid);
			data.add(row);
		}
		return data;
	}

	/** l_s_id, page (0 and 1 = first) → the thread's letters, newest first; 1007 when I am not in the thread. */
	static JsonElement letterList(Call call) {
		String me = call.user().uid;
		String lsid = call.str("l_s_id");
		if (!lsid.startsWith(me + "_") && !lsid.endsWith("_" + me)) {
			throw new Fail(1007, "没有这个私信");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int i = call.store.letters.size() - 1; i >= 0; i--) {
			if (call.store.letters.get(i).get("l_s_id").getAsString().equals(lsid)) {
				rows.add(call.store.letters.get(i));
			}
		}
		return page(rows, call.d.get("page").getAsInt());
	}

	static JsonElement lsid(Store s, String me, String other) {
		if (!s.users.containsKey(other)) {
			throw new Fail(1006, "用户不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("l_s_id", Store.lsid(me, other));
		return data;
	}

	/** page → the users I blocked: {uid, nickname, signature, avatar}. */
	static JsonElement shieldList(Call call) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String uid : shields(call)) {
			Store.User u = call.store.users.get(uid);
			JsonObject row = new JsonObject();
			row.addProperty("uid", u.uid);
			row.addProperty("nickname", u.nickname);
			row.addProperty("signature", u.signature);
			row.addProperty("avatar", u.avatar);
			rows.add(row);
		}
		return page(rows, call.d.get("page").getAsInt());
	}

	/** uids: one uid to block or unblock; 1006 for an unknown user. */
	static JsonElement shield(Call call, boolean on) {
		String uid = call.str("uids");
		if (!call.store.users.containsKey(uid)) {
			throw new Fail(1006, "用户不存在");
		}
		if (on) {
			shields(call).add(uid);
		} else {
			shields(call).remove(uid);
		}
		return new JsonObject();
	}

	private static Set<String> shields(Call call) {
		return call.store.shields.computeIfAbsent(call.user().uid, k -> new LinkedHashSet<String>());
	}

	private static JsonArray page(List<JsonObject> rows, int page) {
		JsonArray data = new JsonArray();
		for (int i = (Math.max(1, page) - 1) * PAGE_SIZE; i < Math.min(rows.size(), Math.max(1, page) * PAGE_SIZE); i++) {
			data.add(rows.get(i));
		}
		return data;
	}

	/** My notification row with this id; 1005 when there is none. */
	private static JsonObject row(Call call, String ntfId) {
		String me = call.user().uid;
		for (JsonObject n : call.store.notices) {
			if (n.has("ntf_id") && n.get("ntf_id").getAsString().equals(ntfId) && n.get("uid").getAsString().equals(me)) {
				return n;
			}
		}
		throw new Fail(1005, "消息不存在");
	}

}
