// Stand-in for the app's backend server: its in-memory store, loaded from /stubserver/data.json,
// and the shared helpers (ids, times, money, distances, fare rules).
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class Db {
	static JSONObject db;
	static final Random RND = new Random();
	private static long nextId;

	static void load() {
		try (InputStream in = Db.class.getResourceAsStream("/stubserver/data.json")) {
			db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		nextId = db.getLongValue("next_id");
	}

	/** A collection of the store, made empty on first use. */
	static JSONArray arr(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null)
			db.put(name, a = new JSONArray());
		return a;
	}

	static List<JSONObject> all(String name, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < arr(name).size(); i++)
			if (p.test(arr(name).getJSONObject(i)))
				l.add(arr(name).getJSONObject(i));
		return l;
	}

	static JSONObject find(String name, String key, String val) {
		if (val == null || val.isEmpty())
			return null;
		List<JSONObject> l = all(name, o -> val.equals(o.getString(key)));
		return l.isEmpty() ? null : l.get(0);
	}

	static String newId() {
		return String.valueOf(nextId++);
	}

	static long nowSec() {
		return System.currentTimeMillis() / 1000;
	}

	static String now() {
		return String.valueOf(nowSec());
	}

	static String date(long sec, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(sec * 1000));
	}

	/** Seconds from epoch-second text or "yyyy-MM-dd HH:mm:ss"; blank, "0" or bad text gives now. */
	static String seconds(String s) {
		try {
			if (s.contains("-"))
				return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s).getTime() / 1000);
			long v = Long.parseLong(s.trim());
			return v > 0 ? String.valueOf(v > 99999999999L ? v / 1000 : v) : now();
		} catch (Exception e) {
			return now();
		}
	}

	static double num(String s) {
		try {
			return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(RND.nextInt(10));
		return sb.toString();
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Distance in km between two points given as x (longitude) and y (latitude) texts; 0 if any is missing. */
	static double km(String x1, String y1, String x2, String y2) {
		if (blank(x1) || blank(y1) || blank(x2) || blank(y2))
			return 0;
		return km(num(y1), num(x1), num(y2), num(x2));
	}

	/** The fare rule of a service type (driver service's when unknown). */
	static JSONObject rule(String servicetype) {
		JSONObject fares = db.getJSONObject("fares");
		JSONObject r = fares.getJSONObject(blank(servicetype) ? "1" : servicetype);
		return r != null ? r : fares.getJSONObject("1");
	}

	/** Start price covers start_km; each further km begun costs perprice. */
	static double fare(JSONObject rule, double km) {
		double over = Math.max(0, km - rule.getDoubleValue("start_km"));
		return rule.getDoubleValue("startprice") + Math.ceil(over - 1e-9) * rule.getDoubleValue("perprice");
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** One page of a list: page is 0-based, size defaults to 15. */
	static <T> List<T> page(List<T> l, String first, String size) {
		int n = (int) num(size) > 0 ? (int) num(size) : 15, from = Math.max(0, (int) num(first)) * n;
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + n)));
	}

	static JSONObject customer(String id) {
		return find("customers", "id", id);
	}

	static JSONObject driver(String id) {
		return find("drivers", "driver_id", id);
	}

	static JSONObject order(String id) {
		return find("orders", "id", id);
	}
}
