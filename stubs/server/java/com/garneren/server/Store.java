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
	/** event_id → the uids that praised it */
	public final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	/** {to_uid, kind (like, comment, mention, reblog, follower, letter), read} */
	public final List<JsonObject> notices = new ArrayList<JsonObject>();
	/** phone number or e-mail address → last verification code sent there */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** login/returnclientaddnew's tel_status: "1" shows phone registration. */
	public String telStatus = "1";
	/** dmain/personalcenterlayout's data. */
	public final JsonObject layout = PersonalCenterLayout.data();
	private int lastUid;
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

	/** A state as the viewer sees it: has_follow, is_like and like_count from the store. */
	public JsonObject eventFor(String viewer, JsonObject event) {
		JsonObject e = event.deepCopy();
		Set<String> likers = likers(e.get("event_id").getAsString());
		e.addProperty("has_follow", follows(viewer, e.get("uid").getAsString()) ? "1" : "0");
		e.addProperty("is_like", likers.contains(viewer) ? "1" : "0");
		e.addProperty("like_count", String.valueOf(likers.size()));
		return e;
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
