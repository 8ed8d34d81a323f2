// Stand-in for the app's backend server (tests and the start command only): a user's page, follows and fans, profile, push settings.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.garneren.server.StandInServer.Call;
import com.garneren.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * dspace/getuserinfo, followlist, fanlist; dfan/follow (a toggle) and follownew; dmain/setmessage and
 * the single setters, modofyhead, delevent, share; dpush/pushshut, disdurb, get_push_status.
 * One instance per server keeps the push settings and share counts.
 */
class ProfileActions {

	/** Rows per page of dspace/followlist and fanlist. */
	static final int PAGE_SIZE = 20;

	/** uid → push_shut ("1" = off) */
	final Map<String, String> pushShut = new HashMap<String, String>();
	/** uid → do-not-disturb status */
	final Map<String, Integer> disdurb = new HashMap<String, Integer>();
	/** event_id → times shared */
	final Map<String, Integer> shares = new HashMap<String, Integer>();

	static void addTo(StandInServer server) {
		ProfileActions a = new ProfileActions();
		server.add("dspace/getuserinfo", ProfileActions::userInfo);
		server.add("dspace/followlist", call -> list(call, true));
		server.add("dspace/fanlist", call -> list(call, false));
		server.add("dfan/follow", ProfileActions::follow);
		server.add("dfan/follownew", ProfileActions::followNew);
		server.add("dmain/setmessage", ProfileActions::setMessage);
		server.add("dmain/setnickname", ProfileActions::setMessage);
		server.add("dmain/setsignature", ProfileActions::setMessage);
		server.add("dmain/setage", ProfileActions::setMessage);
		server.add("dmain/modofyhead", call -> {
			call.user().avatar = call.str("avatar");
			return new JsonObject();
		});
		server.add("dmain/delevent", ProfileActions::delEvent);
		server.add("dmain/share", a::share);
		server.add("dpush/pushshut", call -> {
			a.pushShut.put(call.user().uid, call.str("shut_num"));
			return new JsonObject();
		});
		server.add("dpush/disdurb", call -> {
			a.disdurb.put(call.user().uid, call.d.get("status").getAsInt());
			return new JsonObject();
		});
		server.add("dpush/get_push_status", call -> {
			JsonObject data = new JsonObject();
			String shut = a.pushShut.get(call.user().uid);
			data.addProperty("push_shut", shut == null ? "0" : shut);
			return data;
		});
	}

	/** u → UserInfoBean's fields as the caller sees u; 901 when there is no such user. */
	static JsonElement userInfo(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		Store.User u = s.users.get(call.str("u"));
		if (u == null) {
			throw new Fail(901, "用户不存在");
		}
		JsonObject data = MainActions.userInfo(new Call(call.d, s) {
			@Override
			public Store.User user() {
				return u;
			}
		}).getAsJsonObject();
		JsonObject card = MainActions.userCard(s, me, u);
		data.addProperty("has_follow", card.get("has_follow").getAsString());
		data.addProperty("be_followed", card.get("be_followed").getAsString());
		data.addProperty("is_friend", card.get("is_friend").getAsString());
		return data;
	}

	/** u, page (0 and 1 = first) → FollowListBean rows: those u follows, or u's fans, as the caller sees them. */
	static JsonElement list(Call call, boolean follows) {
		Store s = call.store;
		Store.User me = call.user();
		String u = call.str("u");
		List<String> uids = new ArrayList<String>();
		for (String other : s.users.keySet()) {
			if (follows ? s.follows(u, other) : s.follows(other, u)) {
				uids.add(other);
			}
		}
		int page = Math.max(1, call.d.get("page").getAsInt());
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(uids.size(), page * PAGE_SIZE); i++) {
			Store.User other = s.users.get(uids.get(i));
			JsonObject row = MainActions.userCard(s, me, other);
			row.addProperty("user_level", other.user_level);
			rows.add(row);
		}
		return rows;
	}

	/** f_uid → follows, or unfollows when already following; {has_follow: 1|0} as a number. */
	static JsonElement follow(Call call) {
		Store.User me = call.user();
		String other = target(call);
		boolean now = !call.store.followed(me.uid).remove(other);
		if (now) {
			followed(call.store, me, other);
		}
		JsonObject data = new JsonObject();
		data.addProperty("has_follow", now ? 1 : 0);
		return data;
	}

	/** f_uid → follows (never unfollows); {has_follow: "1"}. */
	static JsonElement followNew(Call call) {
		Store.User me = call.user();
		String other = target(call);
		if (!call.store.follows(me.uid, other)) {
			followed(call.store, me, other);
		}
		JsonObject data = new JsonObject();
		data.addProperty("has_follow", "1");
		return data;
	}

	private static String target(Call call) {
		String other = call.str("f_uid");
		if (!call.store.users.containsKey(other) || other.equals(call.user().uid)) {
			throw new Fail(902, "不能关注该用户");
		}
		return other;
	}

	private static void followed(Store s, Store.User me, String other) {
		s.followed(me.uid).add(other);
		s.notify(other, "1", me.uid, null, "");
	}

	/** Any of nickname, age, signature, sex (setmessage, setnickname, setsignature, setage); 504 when the nickname is taken. */
	static JsonElement setMessage(Call call) {
		Store.User me = call.user();
		String nickname = call.str("nickname");
		if (nickname != null) {
			Store.User other = call.store.byNickname(nickname);
			if (other != null && other != me) {
				throw new Fail(504, "该昵称已被使用");
			}
			me.nickname = nickname;
		}
		me.age = call.str("age") != null ? call.str("age") : me.age;
		me.signature = call.str("signature") != null ? call.str("signature") : me.signature;
		me.sex = call.str("sex") != null ? call.str("sex") : me.sex;
		return new JsonObject();
	}

	/** id → removes one of the caller's own states; 905 when it is gone or not the caller's. */
	static JsonElement delEvent(Call call) {
		String uid = call.user().uid;
		for (Iterator<JsonObject> it = call.store.events.iterator(); it.hasNext();) {
			JsonObject e = it.next();
			if (e.get("event_id").getAsString().equals(call.str("id")) && e.get("uid").getAsString().equals(uid)) {
				it.remove();
				return new JsonObject();
			}
		}
		throw new Fail(905, "动弹不存在");
	}

	/** share_type, relation_id (an event) → counts the share. */
	JsonElement share(Call call) {
		call.user();
		String eventId = call.str("relation_id");
		Integer n = shares.get(eventId);
		shares.put(eventId, n == null ? 1 : n + 1);
		return new JsonObject();
	}
}
