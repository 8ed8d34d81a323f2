// Stand-in for the app's backend server (tests and the start command only): the HTTP side, the envelope and the action table.
package com.garneren.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One port on 127.0.0.1 serves every "module/action": a form POST of t, v, d (d = JSON text with
 * token, type, version and the action's keys), answered with {"d":"<JSON text of retCode, retMsg,
 * data>","v":"<MD5 of that d>"}. The request's v is not checked. Each action reads and writes the
 * store; a failing action throws Fail with its retCode.
 */
public class StandInServer {

	/** One action: returns the reply's data, or throws Fail. */
	public interface Action {
		JsonElement run(Call call);
	}

	/** A non-zero retCode with its message. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** The request's d, seen by an action. */
	public static class Call {
		public final JsonObject d;
		public final Store store;

		Call(JsonObject d, Store store) {
			this.d = d;
			this.store = store;
		}

		/** The key's value as text, or null when absent. */
		public String str(String key) {
			JsonElement e = d.get(key);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}

		/** The signed-in user of d's token; retCode 4 when there is none. */
		public Store.User user() {
			Store.User u = store.session(str("token"));
			if (u == null) {
				throw new Fail(4, "请重新登录");
			}
			return u;
		}
	}

	public final Store store = new Store();
	/** Every "module/action" asked, in order, for tests to see what the app sent (safe to read while requests come in). */
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final int wantedPort;
	private HttpServer server;

	/** On a free port. */
	public StandInServer() {
		this(0);
	}

	public StandInServer(int port) {
		wantedPort = port;
		LoginActions.addTo(this);
		MainActions.addTo(this);
		MediaActions.addTo(this);
		ProfileActions.addTo(this);
		HomeActions.addTo(this);
		SearchActions.addTo(this);
		MessageActions.addTo(this);
	}

	/** Adds an action under "module/action". */
	public void add(String path, Action action) {
		actions.put(path, action);
	}

	public StandInServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:port", no trailing slash. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** The last verification code sent to a phone number or e-mail address, or null. */
	public String lastCode(String address) {
		synchronized (store) {
			return store.codes.get(address);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		if (MediaActions.serve(this, ex)) {
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		calls.add(ex.getRequestURI().getPath().substring(1));
		Action action = actions.get(ex.getRequestURI().getPath().substring(1));
		if (action == null || form.get("d") == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		JsonObject inner = new JsonObject();
		synchronized (store) {
			try {
				JsonElement data = action.run(new Call(JsonParser.parseString(form.get("d")).getAsJsonObject(), store));
				inner.addProperty("retCode", 0);
				inner.addProperty("retMsg", "成功");
				inner.add("data", data);
			} catch (Fail f) {
				inner.addProperty("retCode", f.code);
				inner.addProperty("retMsg", f.getMessage());
			}
		}
		String d = inner.toString();
		JsonObject reply = new JsonObject();
		reply.addProperty("d", d);
		reply.addProperty("v", md5(d));
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static String md5(String text) {
		try {
			byte[] sum = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, sum));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
