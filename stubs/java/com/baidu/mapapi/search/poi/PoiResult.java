// Stand-in for the Baidu search SDK: one page of places found, or the cities that have matches.
package com.baidu.mapapi.search.poi;

import java.util.List;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Lacks the SDK's page counts, such as getTotalPageNum.
 */
public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;
	private final List<CityInfo> suggestCities;

	PoiResult(ERRORNO error, List<PoiInfo> pois, List<CityInfo> suggestCities) {
		this.error = error;
		this.pois = pois;
		this.suggestCities = suggestCities;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** With AMBIGUOUS_KEYWORD: the other cities where the keyword matches. */
	public List<CityInfo> getSuggestCityList() {
		return suggestCities;
	}
}
