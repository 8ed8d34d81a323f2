// Stand-in for the app's backend server (tests and the start command only): what the main screen asks when it opens.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.garneren.server.StandInServer.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * dmain/userinfo, dmain/setsex, dmain/homepage, dmain/personalcenterlayout, dfan/followlist,
 * dmessage/getnotiindex and dpush/flushtoken, each from the store.
 */
class MainActions {

	/** States per list on the home page. */
	static final int HOME_COUNT = 10;

	static void addTo(StandInServer server) {
		server.add("dmain/userinfo", MainActions::userInfo);
		server.add("dmain/setsex", MainActions::setSex);
		server.add("dmain/homepage", MainActions::homepage);
		server.add("dmain/personalcenterlayout", call -> call.store.layout);
		server.add("dfan/followlist", MainActions::followList);
		server.add("dmessage/getnotiindex", MainActions::notiIndex);
		server.add("dpush/flushtoken", MainActions::flushToken);
	}

	/** → UserInfoBean's fields with the counts, and the required "third" array. */
	static JsonElement userInfo(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		int events = 0;
		for (JsonObject e : s.events) {
			events += e.get("uid").getAsString().equals(me.uid) ? 1 : 0;
		}
		int liked = 0;
		for (String eventId : s.likes.keySet()) {
			liked += s.likers(eventId).contains(me.uid) ? 1 : 0;
		}
		JsonObject data = s.profile(me);
		data.addProperty("has_follow", "0");
		data.addProperty("be_followed", "0");
		data.addProperty("is_friend", "0");
		data.addProperty("follower_count", String.valueOf(s.followerCount(me.uid)));
		data.addProperty("follow_count", String.valueOf(s.followed(me.uid).size()));
		data.addProperty("event_count", String.valueOf(events));
		data.addProperty("like_count", String.valueOf(liked));
		return data;
	}

	/** sex: 1 man, 2 woman */
	static JsonElement setSex(Call call) {
		call.user().sex = call.str("sex");
		return new JsonObject();
	}

	/** → HomeBean {wevent: the store's ad cards, then the newest states of the others, event: newest of me and those I follow, recommend: others with pictures}; the app keeps a state in one feed only. */
	static JsonElement homepage(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		JsonArray wevent = new JsonArray();
		JsonArray event = new JsonArray();
		for (JsonObject ad : s.ads) {
			if (ad.has("card_ad_id")) {
				wevent.add(adCard(ad));
			}
		}
		for (int i = s.events.size() - 1; i >= 0; i--) {
			JsonObject e = s.events.get(i);
			String uid = e.get("uid").getAsString();
			if (wevent.size() < HOME_COUNT && !uid.equals(me.uid) && !s.follows(me.uid, uid)) {
				wevent.add(s.eventFor(me.uid, e));
			}
			if (event.size() < HOME_COUNT && (uid.equals(me.uid) || s.follows(me.uid, uid))) {
				event.add(s.eventFor(me.uid, e));
			}
		}
		JsonArray recommend = new JsonArray();
		for (Store.User u : s.users.values()) {
			if (u == me || s.follows(me.uid, u.uid)) {
				continue;
			}
			// a card shows the first picture of up to four of the user's states
			JsonArray events = new JsonArray();
			for (int i = s.events.size() - 1; i >= 0 && events.size() < 4; i--) {
				JsonObject e = s.events.get(i);
				if (e.get("uid").getAsString().equals(u.uid) && e.has("pics") && e.get("pics").getAsString().contains("img_id")) {
					events.add(s.eventFor(me.uid, e));
				}
			}
			if (events.size() > 0) {
				JsonObject card = userCard(s, me, u);
				card.add("events", events);
				recommend.add(card);
			}
		}
		JsonObject data = new JsonObject();
		data.add("wevent", wevent);
		data.add("event", event);
		data.add("recommend", recommend);
		return data;
	}

	/** A stored ad with card_ad_id as a feed ad card: every key the feed adapters read ("" when the ad has none), pics and label_info "[]", time_stamp now unless given. */
	static JsonObject adCard(JsonObject ad) {
		JsonObject card = ad.deepCopy();
		for (String key : new String[] { "card_type", "title", "skip_type", "related_id", "key", "label_id", "area_id", "act_id", "url", "content", "event_id" }) {
			if (!card.has(key)) {
				card.addProperty(key, "");
			}
		}
		for (String key : new String[] { "pics", "label_info" }) {
			if (!card.has(key)) {
				card.addProperty(key, "[]");
			}
		}
		if (!card.has("time_stamp")) {
			card.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
		}
		return card;
	}

	/** page (0 and 1 = first), max_count → data: [FollowListDbBean] of those I follow. */
	static JsonElement followList(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		int max = call.d.get("max_count").getAsInt();
		int page = Math.max(1, call.d.get("page").getAsInt());
		List<String> uids = new ArrayList<String>(s.followed(me.uid));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * max; i < Math.min(uids.size(), page * max); i++) {
			Store.User u = s.users.get(uids.get(i));
			JsonObject row = userCard(s, me, u);
			row.addProperty("has_follow", "1");
			row.addProperty("user_level", u.user_level);
			rows.add(row);
		}
		return rows;
	}

	/** → NotiIndexBean: unread and total notices per kind. */
	static JsonElement notiIndex(Call call) {
		Store.User me = call.user();
		JsonObject data = new JsonObject();
		for (String kind : new String[] { "like", "comment", "mention", "reblog", "follower", "letter" }) {
			int unread = 0;
			int total = 0;
			for (JsonObject n : call.store.notices) {
				if (n.get("to_uid").getAsString().equals(me.uid) && n.get("kind").getAsString().equals(kind)) {
					total++;
					unread += n.get("read").getAsBoolean() ? 0 : 1;
				}
			}
			data.addProperty(kind, String.valueOf(unread));
			data.addProperty(kind + "_total", String.valueOf(total));
		}
		data.addProperty("uid", me.uid);
		data.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
		return data;
	}

	/** push_token?, is_line */
	static JsonElement flushToken(Call call) {
		Store.User me = call.user();
		me.push_token = call.str("push_token");
		me.is_line = call.d.get("is_line").getAsInt();
		return new JsonObject();
	}

	/** uid, nickname, avatar, signature and the relation flags, as the viewer sees u. */
	static JsonObject userCard(Store s, Store.User me, Store.User u) {
		boolean has = s.follows(me.uid, u.uid);
		boolean be = s.follows(u.uid, me.uid);
		JsonObject card = new JsonObject();
		card.addProperty("uid", u.uid);
		card.addProperty("nickname", u.nickname);
		card.addProperty("avatar", u.avatar);
		card.addProperty("signature", u.signature);
		card.addProperty("is_friend", has && be ? "1" : "0");
		card.addProperty("be_followed", be ? "1" : "0");
		card.addProperty("has_follow", has ? 1 : 0);
		return card;
	}
}
