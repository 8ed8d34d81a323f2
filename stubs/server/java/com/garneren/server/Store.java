// Stand-in for the app's backend server (tests and the start command only): its in-memory state.
package com.garneren.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Users, sessions, follows, published states, likes, notices and the gateway's verification codes.
 * Actions touch it only while holding its lock (the server takes it per request); a test that
 * changes it directly takes the same lock.
 */
public class Store {

	/** A user as dmain/userinfo gives it (UserInfoBean's stored fields); transient ones are never sent. */
	public static class User {
		public String uid;
		public String email = "";
		public String tel = "";
		public String tel_code = "";
		public String nickname = "";
		public String sex = "0";
		public String age = "0";
		public String signature = "";
		public String avatar = "";
		public String hx_username;
		public String hx_password;
		/** "9" = e-mail not verified yet. */
		public String email_status = "1";
		public String user_level = "1";
		public int exp_level = 1;
		public int exp_percent = 0;
		/** Bound WeChat/Weibo accounts: {third_type, code, third_nickname, third_avatar, third_data}. */
		public JsonArray third = new JsonArray();
		public transient String password;
		public transient String push_token;
		public transient int is_line;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** token → uid */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** uid → the uids it follows */
	public final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** Published states as the feed gives them (map B's Event fields), oldest first. */
	public final List<JsonObject> events = new ArrayList<JsonObject>();
	/** Comments as dmain/commentList gives them (CommentBeanItem's fields), oldest first. */
	public final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** The feed's carousel as dmain/adlist gives it: {type "1".."4", related_id, key, label_id, area_id, pics}; one with card_ad_id is a home feed card instead (MainActions.adCard). */
	public final List<JsonObject> ads = new ArrayList<JsonObject>();
	/** Campaigns: {act_id, label_id, title, des, picture (JSON-array text)}. */
	public final List<JsonObject> acts = new ArrayList<JsonObject>();
	/** dreport/report as sent: {uid, flag, relation_id, report_type, content}. */
	public final List<JsonObject> reports = new ArrayList<JsonObject>();
	/** event_id → the uids that praised it */
	public final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	/** {to_uid, kind (like, comment, mention, reblog, follower, letter), read}; rows made by notify() also carry MessageDbBean's fields */
	public final List<JsonObject> notices = new ArrayList<JsonObject>();
	/** Private letters (ChatMsgBeanItem's fields), oldest first; l_s_id names the pair's thread. */
	public final List<JsonObject> letters = new ArrayList<JsonObject>();
	/** uid → the uids it has blocked */
	public final Map<String, Set<String>> shields = new HashMap<String, Set<String>>();
	/** Uploaded files by name: "<id>.jpg", "<id>.mp4", "<movie id>.thumbnail". */
	public final Map<String, byte[]> media = new HashMap<String, byte[]>();
	/** The largest upload image/upload* takes, in bytes; larger ones get retCode 5. */
	public int uploadLimit = 20 << 20;
	/** dmain/getiplocation's place {country, state, city} for the clients' address (all on 127.0.0.1); null = unknown. */
	public JsonObject ipPlace;
	/** phone number or e-mail address → last verification code sent there */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** login/returnclientaddnew's tel_status: "1" shows phone registration. */
	public String telStatus = "1";
	/** dmain/personalcenterlayout's data. */
	public final JsonObject layout = PersonalCenterLayout.data();
	private int lastUid;
	private int lastNtf;
	private final Random random = new Random();

	public User addUser(String email, String tel, String telCode, String nickname, String password) {
		User u = new User();
		u.uid = String.valueOf(++lastUid);
		u.email = email;
		u.tel = tel;
		u.tel_code = telCode;
		u.nickname = nickname;
		u.password = password;
		u.hx_username = u.uid;
		u.hx_password = UUID.randomUUID().toString().substring(0, 8);
		users.put(u.uid, u);
		return u;
	}

	/** The user whose e-mail or phone number this is, or null. */
	public User find(String account) {
		for (User u : users.values()) {
			if (account != null && account.length() > 0 && (account.equals(u.email) || account.equals(u.tel))) {
				return u;
			}
		}
		return null;
	}

	public User byNickname(String nickname) {
		for (User u : users.values()) {
			if (u.nickname.equals(nickname)) {
				return u;
			}
		}
		return null;
	}

	public String newSession(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.uid);
		return token;
	}

	/** The user of a token, or null. */
	public User session(String token) {
		String uid = token == null ? null : sessions.get(token);
		return uid == null ? null : users.get(uid);
	}

	public Set<String> followed(String uid) {
		Set<String> set = follows.get(uid);
		if (set == null) {
			set = new LinkedHashSet<String>();
			follows.put(uid, set);
		}
		return set;
	}

	public boolean follows(String uid, String other) {
		return followed(uid).contains(other);
	}

	public int followerCount(String uid) {
		int n = 0;
		for (String other : users.keySet()) {
			n += follows(other, uid) ? 1 : 0;
		}
		return n;
	}

	public Set<String> likers(String eventId) {
		Set<String> set = likes.get(eventId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			likes.put(eventId, set);
		}
		return set;
	}

	/** A published picture state of u, newer than every stored one, with every field the app's EventDbBeanItem reads. */
	public JsonObject addEvent(User u, String content) {
		JsonObject e = new JsonObject();
		long id = events.isEmpty() ? 1 : HomeActions.next(events, "event_id");
		long time = events.isEmpty() ? System.currentTimeMillis() / 1000 : events.get(events.size() - 1).get("time_stamp").getAsLong() + 1;
		for (String key : new String[] { "create_event_id", "create_uid", "create_nickname", "create_time_stamp", "create_content", "forward_event_id",
				"forward_uid", "forward_nickname", "forward_time_stamp", "country_id", "province_id", "city_id", "longitude", "latitude" }) {
			e.addProperty(key, "");
		}
		e.addProperty("event_id", String.valueOf(id));
		e.addProperty("uid", u.uid);
		e.addProperty("nickname", u.nickname);
		e.addProperty("avatar", u.avatar);
		e.addProperty("time_stamp", String.valueOf(time));
		e.addProperty("update_time_stamp", String.valueOf(time));
		e.addProperty("type", "1");
		e.addProperty("status", "0");
		e.addProperty("is_forward", "0");
		e.addProperty("content", content);
		e.addProperty("pics", "[{\"img_id\":\"pic" + id + "\",\"width\":\"640\",\"height\":\"480\"}]");
		e.addProperty("movie", "");
		e.addProperty("label_info", "[]");
		e.addProperty("areaName", "{\"areaname\":\"\"}");
		e.addProperty("comment_count", "0");
		e.addProperty("forward_count", "0");
		e.addProperty("create_status", "0");
		e.addProperty("create_del", "0");
		e.addProperty("ip", "127.0.0.1");
		events.add(e);
		return e;
	}

	/** A state as the viewer sees it: has_follow, is_like and like_count from the store. */
	public JsonObject eventFor(String viewer, JsonObject event) {
		JsonObject e = event.deepCopy();
		Set<String> likers = likers(e.get("event_id").getAsString());
		e.addProperty("has_follow", follows(viewer, e.get("uid").getAsString()) ? "1" : "0");
		e.addProperty("is_like", likers.contains(viewer) ? "1" : "0");
		e.addProperty("like_count", String.valueOf(likers.size()));
		return e;
	}

	/**
	 * A notification row for toUid (MessageDbBean's fields, with kind and read for dmessage/getnotiindex), newest last;
	 * type "1" follow, "3" comment, "4" reply, "5" like, "6" forward; eventId null for a follow. Null when to == from.
	 */
	public JsonObject notify(String toUid, String type, String fromUid, String eventId, String text) {
		if (toUid.equals(fromUid)) {
			return null;
		}
		JsonObject e = null;
		for (JsonObject x : events) {
			e = x.get("event_id").getAsString().equals(eventId) ? x : e;
		}
		User from = users.get(fromUid);
		long last = 0;
		for (JsonObject x : notices) {
			last = x.has("time_stamp") ? Math.max(last, x.get("time_stamp").getAsLong()) : last;
		}
		JsonObject n = new JsonObject();
		n.addProperty("ntf_id", String.valueOf(++lastNtf));
		n.addProperty("to_uid", toUid);
		n.addProperty("uid", toUid);
		n.addProperty("kind", new String[] { "", "follower", "", "comment", "comment", "like", "reblog" }[Integer.parseInt(type)]);
		n.addProperty("read", false);
		n.addProperty("type", type);
		n.addProperty("event_type", e == null || !e.has("movie") || e.get("movie").getAsString().isEmpty() ? "0" : "1");
		n.addProperty("status", "0");
		n.addProperty("deal_status", "0");
		n.addProperty("related_uid", fromUid);
		n.addProperty("related_nickname", from.nickname);
		n.addProperty("related_event_id", eventId == null ? "" : eventId);
		n.addProperty("related_comment_id", "");
		n.addProperty("related_content", e == null ? "" : e.get("content").getAsString());
		n.addProperty("related_mail_id", "");
		n.addProperty("time_stamp", String.valueOf(Math.max(System.currentTimeMillis() / 1000, last + 1)));
		n.addProperty("content", text == null ? "" : text);
		n.addProperty("pic", e == null || !e.has("pics") ? "" : e.get("pics").getAsString());
		n.addProperty("avatar", from.avatar);
		n.addProperty("is_like", "0");
		n.addProperty("is_del", "0");
		notices.add(n);
		return n;
	}

	/** The thread of two users: the smaller uid first. */
	public static String lsid(String a, String b) {
		return Integer.parseInt(a) < Integer.parseInt(b) ? a + "_" + b : b + "_" + a;
	}

	/** A letter from one user to another, newer than every stored one. */
	public JsonObject addLetter(String fromUid, String toUid, String content) {
		JsonObject l = new JsonObject();
		l.addProperty("id", String.valueOf(letters.size() + 1));
		l.addProperty("l_s_id", lsid(fromUid, toUid));
		l.addProperty("from_uid", fromUid);
		l.addProperty("from_nickname", users.get(fromUid).nickname);
		l.addProperty("to_uid", toUid);
		l.addProperty("to_nickname", users.get(toUid).nickname);
		l.addProperty("content", content);
		l.addProperty("time_stamp", System.currentTimeMillis() / 1000 - 1000 + letters.size());
		l.addProperty("status", "0");
		l.addProperty("del", "0");
		l.addProperty("ip", "127.0.0.1");
		letters.add(l);
		return l;
	}

	/** The gateway's part: makes a six-digit code for the address and keeps it as its last one. */
	public String newCode(String address) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(address, code);
		return code;
	}

	/** The user's profile fields, as dmain/userinfo and the user cards start from. */
	public JsonObject profile(User u) {
		return new Gson().toJsonTree(u).getAsJsonObject();
	}
}
