// Stand-in for the Baidu search SDK: a route end or via point, given as a point or as a place
// name in a city (looked up in the place data).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

public class PlanNode {
	private final LatLng location;
	private final String city;
	private final String name;

	private PlanNode(LatLng location, String city, String name) {
		this.location = location;
		this.city = city;
		this.name = name;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location, null, null);
	}

	public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
		return new PlanNode(null, city, placeName);
	}

	String getName() {
		return name;
	}

	/** The point, or the first place in the city whose name or address contains the name; null if none. */
	LatLng resolve() {
		if (location != null) {
			return location;
		}
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		for (PoiInfo p : PlaceData.all()) {
			if (PlaceData.sameCity(p.city, city) && PlaceData.matches(p, name)) {
				return p.location;
			}
		}
		return null;
	}
}
