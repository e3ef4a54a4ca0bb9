// Stand-in for the Baidu search SDK (internal): the places every search answers from, read from
// the classpath resource /baidu/places.json, and delivery of results on the main looper.
package com.baidu.mapapi.search.core;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public final class PlaceData {
	private static final Pattern ADDRESS = Pattern.compile(
			"^(.+?(?:省|自治区))?(.+?市)?(.+?(?:区|县))?(.+?(?:大街|路|街|道|巷|胡同))?(.*)$");
	private static JSONArray places;

	private PlaceData() {
	}

	/** Fresh copies of all places, in file order. */
	public static synchronized List<PoiInfo> all() {
		try {
			if (places == null) {
				try (InputStream in = PlaceData.class.getResourceAsStream("/baidu/places.json")) {
					places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
			}
			List<PoiInfo> list = new ArrayList<PoiInfo>();
			for (int i = 0; i < places.length(); i++) {
				JSONObject o = places.getJSONObject(i);
				PoiInfo p = new PoiInfo();
				p.name = o.getString("name");
				p.address = o.getString("address");
				p.city = o.getString("city");
				p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
				list.add(p);
			}
			return list;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read /baidu/places.json", e);
		}
	}

	/** A blank keyword matches every place; otherwise the name or address must contain it. */
	public static boolean matches(PoiInfo p, String keyword) {
		return keyword == null || keyword.trim().isEmpty() || p.name.contains(keyword.trim())
				|| p.address.contains(keyword.trim());
	}

	/** "北京" and "北京市" are the same city; a blank city matches any. */
	public static boolean sameCity(String a, String b) {
		if (a == null || b == null || a.trim().isEmpty() || b.trim().isEmpty()) {
			return true;
		}
		return a.trim().replaceFirst("市$", "").equals(b.trim().replaceFirst("市$", ""));
	}

	/** Places within maxMetres of point, nearest first. */
	public static List<PoiInfo> near(final LatLng point, double maxMetres) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (PoiInfo p : all()) {
			if (DistanceUtil.getDistance(point, p.location) <= maxMetres) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, p.location)));
		return list;
	}

	/** Splits an address into province, city, district, street and street number ("" when absent). */
	public static String[] splitAddress(String address) {
		String[] parts = new String[5];
		Matcher m = ADDRESS.matcher(address == null ? "" : address);
		m.matches();
		for (int i = 0; i < 5; i++) {
			parts[i] = m.group(i + 1) == null ? "" : m.group(i + 1);
		}
		if (parts[0].isEmpty()) {
			parts[0] = parts[1]; // municipalities: the province is the city
		}
		return parts;
	}

	/** Runs r later on the main looper, as the SDK delivers its results. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
