// Stand-in for the Baidu search SDK: place search against the place data
// (stubs/data/baidu/places.json), 10 places a page; results reach the listener later on the main looper.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

public class PoiSearch {
	/**
	 * Fixed here, where the SDK's options take a pageCapacity that defaults to 10.
	 */
	private static final int PAGE_CAPACITY = 10;

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Matches in the city; with none there but some elsewhere, AMBIGUOUS_KEYWORD lists those cities. */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		Map<String, Integer> elsewhere = new LinkedHashMap<String, Integer>();
		for (PoiInfo p : PlaceData.all()) {
			if (!PlaceData.matches(p, option.keyword)) {
				continue;
			}
			if (PlaceData.sameCity(p.city, option.city)) {
				hits.add(p);
			} else {
				elsewhere.merge(p.city, 1, Integer::sum);
			}
		}
		if (hits.isEmpty() && !elsewhere.isEmpty()) {
			List<CityInfo> cities = new ArrayList<CityInfo>();
			for (Map.Entry<String, Integer> e : elsewhere.entrySet()) {
				CityInfo c = new CityInfo();
				c.city = e.getKey();
				c.num = e.getValue();
				cities.add(c);
			}
			deliver(new PoiResult(ERRORNO.AMBIGUOUS_KEYWORD, null, cities));
		} else {
			deliver(page(hits, option.pageNum));
		}
		// Always true here; the SDK returns false when the request cannot be sent.
		return true;
	}

	/** Matches within the radius of the point, nearest first. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		for (PoiInfo p : PlaceData.near(option.location, option.radius)) {
			if (PlaceData.matches(p, option.keyword)) {
				hits.add(p);
			}
		}
		deliver(page(hits, option.pageNum));
		return true;
	}

	/** Matches inside the bounds. */
	public boolean searchInBound(PoiBoundSearchOption option) {
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		for (PoiInfo p : PlaceData.all()) {
			if (option.bound.contains(p.location) && PlaceData.matches(p, option.keyword)) {
				hits.add(p);
			}
		}
		deliver(page(hits, option.pageNum));
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static PoiResult page(List<PoiInfo> hits, int pageNum) {
		int from = pageNum * PAGE_CAPACITY;
		if (from >= hits.size()) {
			return new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		}
		return new PoiResult(ERRORNO.NO_ERROR,
				new ArrayList<PoiInfo>(hits.subList(from, Math.min(hits.size(), from + PAGE_CAPACITY))), null);
	}

	private void deliver(final PoiResult result) {
		PlaceData.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
	}
}
