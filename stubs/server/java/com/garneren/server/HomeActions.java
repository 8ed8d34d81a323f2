// Stand-in for the app's backend server (tests and the start command only): the home feeds, an event's detail, comments, praise, reposts and reports.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.garneren.server.StandInServer.Call;
import com.garneren.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * dmain/event, wevent, adlist, like (a toggle), comment, commentList, reblog, delcomment;
 * dspace/eventinfo, eventlikeinfo, getpiclist, getlikelist; selected/recommenduser;
 * dreport/report (campaign results are SearchActions' dsearch/searchresult).
 * A stored state keeps its comment_count and forward_count; like_count and is_like come from the likes.
 */
class HomeActions {

	/** Rows per page of every list here. */
	static final int PAGE_SIZE = 10;

	static void addTo(StandInServer server) {
		server.add("dmain/event", call -> feed(call, true));
		server.add("dmain/wevent", call -> feed(call, false));
		server.add("dmain/adlist", call -> {
			JsonArray data = new JsonArray();
			call.store.ads.stream().filter(ad -> !ad.has("card_ad_id")).forEach(data::add);
			return data;
		});
		server.add("selected/recommenduser", call -> MainActions.homepage(call).getAsJsonObject().get("recommend"));
		server.add("dmain/like", HomeActions::like);
		server.add("dmain/comment", HomeActions::comment);
		server.add("dmain/commentList", HomeActions::commentList);
		server.add("dmain/reblog", HomeActions::reblog);
		server.add("dmain/delcomment", HomeActions::delComment);
		server.add("dspace/eventinfo", HomeActions::eventInfo);
		server.add("dspace/eventlikeinfo", HomeActions::likeInfo);
		server.add("dspace/getpiclist", call -> events(call, false));
		server.add("dspace/getlikelist", call -> events(call, true));
		server.add("dreport/report", HomeActions::report);
	}

	/** time_l (0 = newest, else older than it) → [Event]: mine and those I follow, or the others'. */
	static JsonElement feed(Call call, boolean friends) {
		Store s = call.store;
		Store.User me = call.user();
		long timeL = call.d.get("time_l").getAsLong();
		JsonArray data = new JsonArray();
		for (int i = s.events.size() - 1; i >= 0 && data.size() < PAGE_SIZE; i--) {
			JsonObject e = s.events.get(i);
			String uid = e.get("uid").getAsString();
			if ((timeL == 0 || e.get("time_stamp").getAsLong() < timeL) && (uid.equals(me.uid) || s.follows(me.uid, uid)) == friends) {
				data.add(s.eventFor(me.uid, e));
			}
		}
		return data;
	}

	/** event_id → praises it, or takes the praise back; {like_count, is_like}. */
	static JsonElement like(Call call) {
		Store.User me = call.user();
		JsonObject e = event(call.store, call.str("event_id"));
		boolean now = !call.store.likers(call.str("event_id")).remove(me.uid);
		if (now) {
			call.store.likers(call.str("event_id")).add(me.uid);
			notice(call.store, e, me, "5", "");
		}
		JsonObject data = new JsonObject();
		data.addProperty("like_count", String.valueOf(call.store.likers(call.str("event_id")).size()));
		data.addProperty("is_like", now ? "1" : "0");
		return data;
	}

	/** event_id, content, reply_comment_id ("0" or a comment), forward (1 = also repost). */
	static JsonElement comment(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		JsonObject e = event(s, call.str("event_id"));
		JsonObject c = new JsonObject();
		c.addProperty("comment_id", String.valueOf(next(s.comments, "comment_id")));
		c.addProperty("event_id", call.str("event_id"));
		c.addProperty("uid", me.uid);
		c.addProperty("nickname", me.nickname);
		c.addProperty("avatar", me.avatar);
		c.addProperty("content", call.str("content"));
		c.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
		c.addProperty("del", "0");
		c.addProperty("longitude", "0");
		c.addProperty("latitude", "0");
		c.addProperty("ip", "127.0.0.1");
		String reply = call.str("reply_comment_id") == null ? "0" : call.str("reply_comment_id");
		JsonObject to = find(s.comments, "comment_id", reply);
		c.addProperty("reply_comment_id", to == null ? "0" : reply);
		c.addProperty("reply_nickname", to == null ? "" : to.get("nickname").getAsString());
		c.addProperty("reply_uid", to == null ? "0" : to.get("uid").getAsString());
		s.comments.add(c);
		count(e, "comment_count", 1);
		notice(s, e, me, "3", call.str("content"));
		if (to != null) {
			s.notify(to.get("uid").getAsString(), "4", me.uid, call.str("event_id"), call.str("content"));
		}
		if (call.d.has("forward") && call.d.get("forward").getAsInt() == 1) {
			repost(s, me, e, call.str("content"));
		}
		return new JsonObject();
	}

	/** event_id, page (0 and 1 = first) → [Comment], newest first. */
	static JsonElement commentList(Call call) {
		call.user();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int i = call.store.comments.size() - 1; i >= 0; i--) {
			if (call.store.comments.get(i).get("event_id").getAsString().equals(call.str("event_id"))) {
				rows.add(call.store.comments.get(i));
			}
		}
		return page(rows, call.d.get("page").getAsInt());
	}

	/** event_id, content (may be ""), comment ("1" = also comment) → a repost of mine. */
	static JsonElement reblog(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		JsonObject e = event(s, call.str("event_id"));
		repost(s, me, e, call.str("content"));
		if ("1".equals(call.str("comment"))) {
			call.d.addProperty("forward", 0);
			comment(call);
		}
		return new JsonObject();
	}

	/** del_comment_id → removes it when the caller wrote it or owns its state; 906 otherwise. */
	static JsonElement delComment(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		for (Iterator<JsonObject> it = s.comments.iterator(); it.hasNext();) {
			JsonObject c = it.next();
			JsonObject e = find(s.events, "event_id", c.get("event_id").getAsString());
			if (c.get("comment_id").getAsString().equals(call.str("del_comment_id"))
					&& (c.get("uid").getAsString().equals(me.uid) || e != null && e.get("uid").getAsString().equals(me.uid))) {
				it.remove();
				if (e != null) {
					count(e, "comment_count", -1);
				}
				return new JsonObject();
			}
		}
		throw new Fail(906, "不能删除该评论");
	}

	/** event_id → the state as I see it with like_info, its praisers; 905 when it is gone. */
	static JsonElement eventInfo(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		JsonObject e = s.eventFor(me.uid, event(s, call.str("event_id")));
		JsonArray likers = new JsonArray();
		for (String uid : s.likers(call.str("event_id"))) {
			likers.add(MainActions.userCard(s, me, s.users.get(uid)));
		}
		e.add("like_info", likers);
		return e;
	}

	/** event_id, page (0 and 1 = first) → [UserCard] of its praisers. */
	static JsonElement likeInfo(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		event(s, call.str("event_id"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String uid : s.likers(call.str("event_id"))) {
			rows.add(MainActions.userCard(s, me, s.users.get(uid)));
		}
		return page(rows, call.d.get("page").getAsInt());
	}

	/** u, page (0 and 1 = first) → [Event] that u published, or that u praised, newest first. */
	static JsonElement events(Call call, boolean liked) {
		Store s = call.store;
		Store.User me = call.user();
		String u = call.str("u");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int i = s.events.size() - 1; i >= 0; i--) {
			JsonObject e = s.events.get(i);
			if (liked ? s.likers(e.get("event_id").getAsString()).contains(u) : e.get("uid").getAsString().equals(u)) {
				rows.add(s.eventFor(me.uid, e));
			}
		}
		return page(rows, call.d.get("page").getAsInt());
	}

	/** content, relation_id, report_type (1-4), flag (1 event, 2 comment, 3 user) → kept in the store. */
	static JsonElement report(Call call) {
		JsonObject r = new JsonObject();
		r.addProperty("uid", call.user().uid);
		for (String key : new String[] { "flag", "relation_id", "report_type", "content" }) {
			r.addProperty(key, call.str(key));
		}
		call.store.reports.add(r);
		return new JsonObject();
	}

	/** A new state of mine reposting e (a repost of a repost keeps the first author as its creator). */
	static void repost(Store s, Store.User me, JsonObject e, String content) {
		boolean forward = "1".equals(e.get("is_forward").getAsString());
		JsonObject r = e.deepCopy();
		r.addProperty("event_id", String.valueOf(next(s.events, "event_id")));
		r.addProperty("uid", me.uid);
		r.addProperty("nickname", me.nickname);
		r.addProperty("avatar", me.avatar);
		r.addProperty("content", content);
		r.addProperty("time_stamp", String.valueOf(Math.max(System.currentTimeMillis() / 1000, s.events.get(s.events.size() - 1).get("time_stamp").getAsLong() + 1)));
		r.addProperty("is_forward", "1");
		r.addProperty("comment_count", "0");
		r.addProperty("forward_count", "0");
		for (String key : new String[] { "event_id", "uid", "nickname", "time_stamp", "content" }) {
			r.add("create_" + key, forward ? e.get("create_" + key) : e.get(key));
		}
		r.addProperty("create_status", "0");
		r.addProperty("create_del", "0");
		for (String key : new String[] { "event_id", "uid", "nickname", "time_stamp" }) {
			r.addProperty("forward_" + key, forward ? e.get(key).getAsString() : "");
		}
		s.events.add(r);
		count(e, "forward_count", 1);
		notice(s, e, me, "6", content);
	}

	/** The stored state; 905 when it is gone. */
	static JsonObject event(Store s, String eventId) {
		JsonObject e = find(s.events, "event_id", eventId);
		if (e == null) {
			throw new Fail(905, "动弹不存在");
		}
		return e;
	}

	static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject row : rows) {
			if (row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** One more than the largest numeric id under key. */
	static long next(List<JsonObject> rows, String key) {
		long max = 0;
		for (JsonObject row : rows) {
			max = Math.max(max, Long.parseLong(row.get(key).getAsString()));
		}
		return max + 1;
	}

	static void count(JsonObject e, String key, int by) {
		int n = e.has(key) ? Integer.parseInt(e.get(key).getAsString()) : 0;
		e.addProperty(key, String.valueOf(Math.max(0, n + by)));
	}

	static JsonArray page(List<JsonObject> rows, int page) {
		JsonArray data = new JsonArray();
		for (int i = (Math.max(1, page) - 1) * PAGE_SIZE; i < Math.min(rows.size(), Math.max(1, page) * PAGE_SIZE); i++) {
			data.add(rows.get(i));
		}
		return data;
	}

	/** A notification to the state's author (type "3" comment, "5" like, "6" forward), unless it is the caller's own. */
	static void notice(Store s, JsonObject e, Store.User me, String type, String text) {
		s.notify(e.get("uid").getAsString(), type, me.uid, e.get("event_id").getAsString(), text);
	}
}
