// Stand-in for the app's backend server (the "/AppService/v2/" HTTP API): a small working
// replacement that keeps its state in memory, seeded from the classpath resource /stubserver/data.json.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	/** One backend call: the merged query-string and form parameters it brought. */
	interface Api {
		JSONObject call(Req r);
	}

	static final class Req {
		final Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();

		/** The last value sent under this name, or "". */
		String get(String k) {
			List<String> v = p.get(k);
			return v == null || v.isEmpty() ? "" : v.get(v.size() - 1);
		}

		boolean has(String k) {
			return p.containsKey(k);
		}

		/** A list sent as repeated key[]=v (a plain repeated key counts too). */
		List<String> list(String k) {
			List<String> v = p.get(k + "[]");
			if (v == null)
				v = p.get(k);
			return v == null ? new ArrayList<String>() : v;
		}

		void put(String k, String v) {
			p.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
		}

		void parse(String s) {
			if (s == null || s.isEmpty())
				return;
			for (String pair : s.split("&")) {
				if (pair.isEmpty())
					continue;
				int i = pair.indexOf('=');
				String k = dec(i < 0 ? pair : pair.substring(0, i));
				put(k, i < 0 ? "" : dec(pair.substring(i + 1)));
			}
		}

		private static String dec(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}
	}

	static final String[] PREFIXES = { "Customer/", "Corebusiness/", "Custom/", "Common/", "Stub/" };
	static final Map<String, Api> ROUTES = new HashMap<String, Api>();
	private static HttpServer server;

	static {
		Customers.register(ROUTES);
		Orders.register(ROUTES);
		Extras.register(ROUTES);
		Payments.register(ROUTES);
	}

	static JSONObject ok(Object data) {
		JSONObject jo = new JSONObject(true);
		jo.put("status", "1");
		jo.put("msg", "成功");
		jo.put("data", data);
		return jo;
	}

	static JSONObject ok(String msg, Object data) {
		JSONObject jo = ok(data);
		jo.put("msg", msg);
		return jo;
	}

	static JSONObject fail(String msg) {
		JSONObject jo = new JSONObject(true);
		jo.put("status", "0");
		jo.put("msg", msg);
		return jo;
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port) with fresh starting data; returns the port. */
	public static synchronized int start(int port) {
		try {
			stop();
			synchronized (Db.class) {
				Db.load();
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", StandInServer::handle);
			server.start();
			return server.getAddress().getPort();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Puts the starting data back, as a fresh start would, keeping the server running. */
	public static void reset() {
		synchronized (Db.class) {
			Db.load();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in backend at http://127.0.0.1:" + port + "/AppService/v2/");
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		JSONObject reply;
		try {
			String path = ex.getRequestURI().getPath(), name = null;
			String[] seg = path.split("/");
			// the call's name runs from the prefix segment on, e.g. "Customer/login"
			for (int i = 0; name == null && i < seg.length - 1; i++)
				for (String pre : PREFIXES)
					if (pre.equals(seg[i] + "/") && i == seg.length - 2)
						name = pre + seg[i + 1];
			Api api = name == null ? null : ROUTES.get(name);
			if (api == null) {
				code = 404;
				reply = fail("no such path: " + path);
			} else {
				Req r = new Req();
				r.parse(ex.getRequestURI().getRawQuery());
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type == null || type.startsWith("application/x-www-form-urlencoded"))
					r.parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
				synchronized (Db.class) {
					reply = api.call(r);
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			reply = fail("server error: " + e);
		}
		byte[] out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			bo.write(b, 0, n);
		return bo.toByteArray();
	}
}
