// Stand-in for the Baidu search SDK: geocoding against the place data (stubs/data/baidu/places.json);
// results reach the listener later on the main looper.
package com.baidu.mapapi.search.geocode;

import java.util.List;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

public class GeoCoder {
	/** Points farther than this from every known place have no address. */
	private static final double MAX_REVERSE_METRES = 50000;

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Finds the place whose address or name equals, or else contains or is contained in, the address. */
	public boolean geocode(GeoCodeOption option) {
		String q = option.address == null ? "" : option.address.trim();
		PoiInfo found = null;
		for (PoiInfo p : PlaceData.all()) {
			if (q.isEmpty() || !PlaceData.sameCity(p.city, option.city)) {
				continue;
			}
			if (p.address.equals(q) || p.name.equals(q)) {
				found = p;
				break;
			}
			if (found == null && (p.address.contains(q) || q.contains(p.address) || p.name.contains(q) || q.contains(p.name))) {
				found = p;
			}
		}
		final GeoCodeResult result = found == null ? new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, option.address, null)
				: new GeoCodeResult(ERRORNO.NO_ERROR, found.address, found.location);
		PlaceData.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
		// Always true here; the SDK returns false when the request cannot be sent.
		return true;
	}

	/** Answers with the nearest place's address and the places around, nearest first. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		List<PoiInfo> near = PlaceData.near(option.location, MAX_REVERSE_METRES);
		final ReverseGeoCodeResult result = near.isEmpty()
				? new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, option.location, null, null, near)
				: new ReverseGeoCodeResult(ERRORNO.NO_ERROR, option.location, near.get(0).address, near.get(0).name, near);
		PlaceData.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
