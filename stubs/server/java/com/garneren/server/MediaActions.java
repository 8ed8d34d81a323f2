// Stand-in for the app's backend server (tests and the start command only): uploads, picture and video reads, publishing.
package com.garneren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import com.garneren.server.StandInServer.Call;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * image/uploadimg and image/uploadVideo (multipart, file part "data"; plain {"retCode","data"}
 * replies), the GET reads of pictures (<id>.jpg, <id>.<N>.jpg), videos (<id>.mp4), heads
 * (dpic/head/uid/<uid>), video thumbnails (dpic/readthumbnail/movie_id/<id>) and
 * dpic/getpic2/pic/<id>, and the actions dmain/publish, dmain/publishmovie, dmain/getiplocation.
 */
class MediaActions {

	static void addTo(StandInServer server) {
		server.add("dmain/publish", MediaActions::publish);
		server.add("dmain/publishmovie", MediaActions::publishMovie);
		server.add("dmain/getiplocation", MediaActions::ipLocation);
	}

	/** Answers an upload or a read; false for the form actions. */
	static boolean serve(StandInServer server, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body;
		if (path.startsWith("image/upload")) {
			server.calls.add(path);
			byte[] data = filePart(ex);
			synchronized (server.store) {
				body = upload(server.store, path.equals("image/uploadVideo"), data).toString().getBytes(StandardCharsets.UTF_8);
			}
		} else if (ex.getRequestMethod().equals("GET")) {
			synchronized (server.store) {
				body = read(server.store, path);
			}
			if (body == null) {
				body = "not found".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(404, body.length);
				ex.getResponseBody().write(body);
				ex.close();
				return true;
			}
		} else {
			return false;
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
		return true;
	}

	/** The bytes of the part named "data" of a multipart body. */
	static byte[] filePart(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] all = ex.getRequestBody().readAllBytes();
		String text = new String(all, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		int name = text.indexOf("name=\"data\"");
		if (name < 0) {
			return new byte[0];
		}
		int start = text.indexOf("\r\n\r\n", name) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return Arrays.copyOfRange(all, start, end < 0 ? start : end);
	}

	/** A picture: {id, width, height, flag 1}, retCode 3 when it is no picture; a video: {id}, retCode 3 when empty; retCode 5 over the limit. */
	static JsonObject upload(Store s, boolean video, byte[] data) throws IOException {
		JsonObject reply = new JsonObject();
		JsonObject bean = new JsonObject();
		String id = String.valueOf(s.media.size() + 1);
		BufferedImage image = video ? null : ImageIO.read(new ByteArrayInputStream(data));
		if (video ? data.length == 0 : image == null) {
			reply.addProperty("retCode", "3");
			reply.addProperty("retMsg", "文件无效");
			return reply;
		}
		if (data.length > s.uploadLimit) {
			reply.addProperty("retCode", "5");
			reply.addProperty("retMsg", "文件太大");
			return reply;
		}
		s.media.put(id + (video ? ".mp4" : ".jpg"), data);
		bean.addProperty("id", id);
		if (!video) {
			bean.addProperty("width", image.getWidth());
			bean.addProperty("height", image.getHeight());
			bean.addProperty("flag", 1);
		}
		reply.addProperty("retCode", "0");
		reply.add("data", bean);
		return reply;
	}

	/** The stored bytes a read path names, a grey head for a user without avatar, or null. */
	static byte[] read(Store s, String path) throws IOException {
		String[] p = path.split("/");
		if (path.startsWith("dpic/head/uid/")) {
			Store.User u = s.users.get(p[3]);
			if (u == null) {
				return null;
			}
			return u.avatar.length() > 0 ? s.media.get(u.avatar + ".jpg") : grey();
		}
		if (path.startsWith("dpic/readthumbnail/movie_id/")) {
			return s.media.get(p[3] + ".thumbnail");
		}
		if (path.startsWith("dpic/getpic2/pic/")) {
			return s.media.get(p[3] + ".jpg");
		}
		// <id>.jpg, <id>.<N>.jpg (any width: the picture as uploaded), <id>.mp4
		String[] name = path.split("\\.");
		return s.media.get(name[0] + "." + name[name.length - 1]);
	}

	static byte[] grey() throws IOException {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(0, 0, 100, 100);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** content, pics, labels, location keys, share → a picture state in the feeds; data = ShareBean. */
	static JsonElement publish(Call call) {
		JsonObject e = newEvent(call);
		e.addProperty("type", "1");
		e.addProperty("pics", call.str("pics"));
		e.addProperty("movie", "");
		return share(e);
	}

	/** movie_id, movie_duration, movie_size, movie_height, movie_width, thumbnail_id, content, labels, location keys, share. */
	static JsonElement publishMovie(Call call) {
		JsonObject e = newEvent(call);
		JsonObject movie = new JsonObject();
		for (String key : new String[] { "movie_id", "movie_duration", "movie_size", "movie_height", "movie_width" }) {
			movie.addProperty(key, call.str(key));
		}
		JsonArray movies = new JsonArray();
		movies.add(movie);
		e.addProperty("type", "5");
		e.addProperty("pics", "");
		e.addProperty("movie", movies.toString());
		// the thumbnail is read by movie id
		call.store.media.put(call.str("movie_id") + ".thumbnail", call.store.media.get(call.str("thumbnail_id") + ".jpg"));
		return share(e);
	}

	/** The place of the client's address in the IP table; all clients are on 127.0.0.1. Empty when unknown. */
	static JsonElement ipLocation(Call call) {
		JsonObject place = call.store.ipPlace;
		if (place == null) {
			place = new JsonObject();
			place.addProperty("country", "");
			place.addProperty("state", "");
			place.addProperty("city", "");
		}
		return place;
	}

	/** A new state of the signed-in user (Store.addEvent), with its labels and place. */
	static JsonObject newEvent(Call call) {
		JsonObject e = call.store.addEvent(call.user(), call.str("content"));
		JsonArray labels = new JsonArray();
		for (JsonElement label : JsonParser.parseString(call.str("labels")).getAsJsonArray()) {
			JsonObject l = new JsonObject();
			l.addProperty("label_id", label.getAsString());
			l.addProperty("label", label.getAsString());
			labels.add(l);
		}
		e.addProperty("label_info", labels.toString());
		// the area's names stand for its ids
		JsonObject area = new JsonObject();
		String city = call.str("city") + call.str("sublocality");
		area.addProperty("areaname", city.length() > 0 ? city : call.str("state"));
		for (String key : new String[] { "country", "state", "city" }) {
			if (call.str(key).length() > 0) {
				area.addProperty(key, call.str(key));
			}
		}
		e.addProperty("areaName", area.toString());
		e.addProperty("country_id", call.str("country"));
		e.addProperty("province_id", call.str("state"));
		e.addProperty("city_id", call.str("city"));
		e.addProperty("longitude", call.str("longitude"));
		e.addProperty("latitude", call.str("latitude"));
		return e;
	}

	/** The share link of a state published with share 1. */
	static JsonObject share(JsonObject e) {
		JsonObject data = new JsonObject();
		data.addProperty("share_id", e.get("event_id").getAsString());
		data.addProperty("share_type", "1");
		data.addProperty("url", "http://127.0.0.1/dspace/eventinfo?event_id=" + e.get("event_id").getAsString());
		return data;
	}
}
