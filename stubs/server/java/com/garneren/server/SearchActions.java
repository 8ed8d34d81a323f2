// Stand-in for the app's backend server (tests and the start command only): search, labels, campaigns and nearby states.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.garneren.server.StandInServer.Call;
import com.garneren.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * dsearch/getcommendusers, dsearch/getpopularlabels, dsearch/searchresult, dmain/getlabellike and
 * dnearby/events, derived from the store's users, follows, campaigns and the labels (label_info),
 * areas (areaName) and places (longitude, latitude) of its published states. A labelid or areaid
 * of "0" means no filter; page 0 and page 1 are both the first page.
 */
class SearchActions {

	/** Users, states and suggestions per page. */
	static final int PAGE = 10;
	/** Popular labels per batch ("换一批"). */
	static final int LABEL_PAGE = 6;

	static void addTo(StandInServer server) {
		server.add("dsearch/getcommendusers", SearchActions::commendUsers);
		server.add("dsearch/getpopularlabels", SearchActions::popularLabels);
		server.add("dsearch/searchresult", SearchActions::searchResult);
		server.add("dmain/getlabellike", SearchActions::labelLike);
		server.add("dnearby/events", SearchActions::nearby);
	}

	/** page → [user card with events: the first pictures of up to four of the user's states], the users I don't follow. */
	static JsonElement commendUsers(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		JsonArray rows = new JsonArray();
		for (Store.User u : s.users.values()) {
			if (u == me || s.follows(me.uid, u.uid)) {
				continue;
			}
			JsonArray events = new JsonArray();
			for (JsonObject e : newest(s)) {
				if (events.size() < 4 && e.get("uid").getAsString().equals(u.uid) && e.has("pics") && e.get("pics").getAsString().contains("img_id")) {
					events.add(s.eventFor(me.uid, e));
				}
			}
			JsonObject card = MainActions.userCard(s, me, u);
			card.add("events", events);
			rows.add(card);
		}
		return page(rows, call.d.get("page").getAsInt(), PAGE);
	}

	/** page → [{label_id, img_id, title}]: the labels of published states, most used first; past the last batch it starts over. */
	static JsonElement popularLabels(Call call) {
		Map<String, JsonObject> labels = new LinkedHashMap<String, JsonObject>();
		for (JsonObject e : newest(call.store)) {
			for (JsonElement l : labels(e)) {
				String id = l.getAsJsonObject().get("label_id").getAsString();
				JsonObject row = labels.get(id);
				if (row == null) {
					row = new JsonObject();
					row.addProperty("label_id", id);
					row.addProperty("img_id", "");
					row.addProperty("title", l.getAsJsonObject().get("label").getAsString());
					row.addProperty("uses", 0);
					labels.put(id, row);
				}
				row.addProperty("uses", row.get("uses").getAsInt() + 1);
				if (row.get("img_id").getAsString().isEmpty() && e.has("pics") && e.get("pics").getAsString().contains("img_id")) {
					row.addProperty("img_id", JsonParser.parseString(e.get("pics").getAsString()).getAsJsonArray().get(0).getAsJsonObject().get("img_id").getAsString());
				}
			}
		}
		List<JsonObject> sorted = new ArrayList<JsonObject>(labels.values());
		sorted.sort(Comparator.comparingInt((JsonObject row) -> -row.get("uses").getAsInt()));
		JsonArray rows = new JsonArray();
		for (JsonObject row : sorted) {
			row.remove("uses");
			rows.add(row);
		}
		int batches = Math.max(1, (rows.size() + LABEL_PAGE - 1) / LABEL_PAGE);
		return page(rows, (Math.max(1, call.d.get("page").getAsInt()) - 1) % batches + 1, LABEL_PAGE);
	}

	/** label (may be "") → [{label_id, label}]: the labels of published states that contain it. */
	static JsonElement labelLike(Call call) {
		Map<String, JsonObject> found = new LinkedHashMap<String, JsonObject>();
		for (JsonObject e : newest(call.store)) {
			for (JsonElement l : labels(e)) {
				JsonObject label = l.getAsJsonObject();
				if (found.size() < PAGE && label.get("label").getAsString().contains(call.str("label"))) {
					found.put(label.get("label_id").getAsString(), label);
				}
			}
		}
		JsonArray rows = new JsonArray();
		for (JsonObject label : found.values()) {
			rows.add(label);
		}
		return rows;
	}

	/**
	 * key?, labelid?, areaid?, act_id?, page_event, page_user → {title, user, event}; for a campaign
	 * (act_id, or the labelid of a campaign) → {title, act: {picture, title, des}, event}: the
	 * states with its label.
	 */
	static JsonElement searchResult(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		String key = call.str("key");
		String labelid = "0".equals(call.str("labelid")) ? null : call.str("labelid");
		String areaid = "0".equals(call.str("areaid")) ? null : call.str("areaid");
		JsonObject act = null;
		for (JsonObject a : s.acts) {
			if (a.get("act_id").getAsString().equals(call.str("act_id")) || a.get("label_id").getAsString().equals(labelid)) {
				act = a;
			}
		}
		if (call.str("act_id") != null && act == null) {
			throw new Fail(907, "活动不存在");
		}
		JsonArray events = new JsonArray();
		for (JsonObject e : newest(s)) {
			if (act != null ? hasLabel(e, act.get("label_id").getAsString()) : labelid != null ? hasLabel(e, labelid)
					: areaid != null ? areas(e).contains(areaid) : key != null && matches(e, key)) {
				events.add(s.eventFor(me.uid, e));
			}
		}
		JsonObject data = new JsonObject();
		data.add("event", page(events, call.d.get("page_event").getAsInt(), PAGE));
		if (act != null) {
			data.addProperty("title", act.get("title").getAsString());
			data.add("act", act);
			return data;
		}
		JsonArray users = new JsonArray();
		for (Store.User u : s.users.values()) {
			if (key != null && !key.isEmpty() && u.nickname.contains(key)) {
				users.add(MainActions.userCard(s, me, u));
			}
		}
		data.addProperty("title", key);
		data.add("user", page(users, call.d.get("page_user").getAsInt(), PAGE));
		return data;
	}

	/** longitude, latitude, dis, pre_count (states already sent) → {pre_count, dis, events}: the next located states, nearest first, each with dis in metres. */
	static JsonElement nearby(Call call) {
		Store s = call.store;
		Store.User me = call.user();
		double lon = Double.parseDouble(call.str("longitude"));
		double lat = Double.parseDouble(call.str("latitude"));
		List<JsonObject> located = new ArrayList<JsonObject>();
		for (JsonObject e : newest(s)) {
			if (e.has("longitude") && e.get("longitude").isJsonPrimitive() && !e.get("longitude").getAsString().isEmpty()) {
				JsonObject near = s.eventFor(me.uid, e);
				near.addProperty("dis", metres(lat, lon, e.get("latitude").getAsDouble(), e.get("longitude").getAsDouble()));
				located.add(near);
			}
		}
		located.sort(Comparator.comparingInt((JsonObject e) -> e.get("dis").getAsInt()));
		int from = call.d.get("pre_count").getAsInt();
		JsonArray events = new JsonArray();
		for (int i = from; i < Math.min(located.size(), from + PAGE); i++) {
			events.add(located.get(i));
		}
		JsonObject data = new JsonObject();
		data.addProperty("pre_count", String.valueOf(from + events.size()));
		data.addProperty("dis", events.size() > 0 ? events.get(events.size() - 1).getAsJsonObject().get("dis").getAsString() : call.str("dis"));
		data.add("events", events);
		return data;
	}

	/** Great-circle distance in whole metres. */
	static int metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	static List<JsonObject> newest(Store s) {
		List<JsonObject> list = new ArrayList<JsonObject>(s.events);
		Collections.reverse(list);
		return list;
	}

	/** The state's [{label_id, label}], from its label_info text. */
	static JsonArray labels(JsonObject e) {
		String text = e.has("label_info") ? e.get("label_info").getAsString() : "";
		return text.startsWith("[") ? JsonParser.parseString(text).getAsJsonArray() : new JsonArray();
	}

	static boolean hasLabel(JsonObject e, String labelid) {
		for (JsonElement l : labels(e)) {
			if (l.getAsJsonObject().get("label_id").getAsString().equals(labelid)) {
				return true;
			}
		}
		return false;
	}

	/** The area ids of the state's areaName text {"areaname": shown, name: id, …}. */
	static List<String> areas(JsonObject e) {
		List<String> ids = new ArrayList<String>();
		String text = e.has("areaName") ? e.get("areaName").getAsString() : "";
		if (text.startsWith("{")) {
			for (Map.Entry<String, JsonElement> area : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				if (!area.getKey().equals("areaname")) {
					ids.add(area.getValue().getAsString());
				}
			}
		}
		return ids;
	}

	/** The key is in the state's text or one of its labels. */
	static boolean matches(JsonObject e, String key) {
		if (e.get("content").getAsString().contains(key)) {
			return true;
		}
		for (JsonElement l : labels(e)) {
			if (l.getAsJsonObject().get("label").getAsString().contains(key)) {
				return true;
			}
		}
		return false;
	}

	static JsonArray page(JsonArray rows, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = (Math.max(1, page) - 1) * size; i < Math.min(rows.size(), Math.max(1, page) * size); i++) {
			out.add(rows.get(i));
		}
		return out;
	}
}
