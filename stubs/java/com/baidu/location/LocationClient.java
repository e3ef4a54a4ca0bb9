// Stand-in for the Baidu location SDK: the device position comes from the system property
// synetro.location = "lat,lng,address,city" (bd09ll; read at each fix). Fixes reach the listeners
// later on the main looper: one on start() and on requestLocation(), then one every scan span
// while started.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

public class LocationClient {
	public static final String LOCATION_PROPERTY = "synetro.location";
	public static final String DEFAULT_LOCATION = "39.915119,116.403963,北京市东城区东长安街1号,北京市";
	/** Places this close count as around the fix (poi list, location describe). */
	private static final double NEARBY_METRES = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			deliver();
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	/** Stops the fixes, including any not yet delivered. */
	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/** One extra fix, if started. */
	public void requestLocation() {
		if (started) {
			handler.post(new Runnable() {
				public void run() {
					deliver();
				}
			});
		}
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location = current(option);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}

	/** The fix for the current value of synetro.location. */
	private static BDLocation current(LocationClientOption option) {
		// The fix is read from the system property rather than measured, and setCoorType is
		// ignored: coordinates come out as given, where the real SDK converts them to the
		// requested type.
		String[] f = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		double lat = Double.parseDouble(f[0].trim()), lng = Double.parseDouble(f[1].trim());
		String address = f.length > 2 && option.isNeedAddress ? f[2].trim() : null;
		String city = f.length > 3 && option.isNeedAddress ? f[3].trim() : null;
		List<PoiInfo> near = PlaceData.near(new LatLng(lat, lng), NEARBY_METRES);
		String describe = option.isNeedLocationDescribe && !near.isEmpty() ? "在" + near.get(0).name + "附近" : null;
		List<Poi> pois = null;
		if (option.isNeedLocationPoiList) {
			pois = new ArrayList<Poi>();
			for (PoiInfo p : near) {
				pois.add(new Poi(p.name));
			}
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		// Accuracy is always 40 metres here, unlike the real SDK, whose radius varies per fix.
		return new BDLocation(lat, lng, 40f, address, city, address == null ? null : PlaceData.splitAddress(address),
				describe, time, pois);
	}
}
