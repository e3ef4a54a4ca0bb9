// Stand-in for the Baidu search SDK: the address of a point and the places around it.
package com.baidu.mapapi.search.geocode;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final LatLng location;
	private final String address;
	private final String businessCircle;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, String businessCircle, List<PoiInfo> poiList) {
		this.error = error;
		this.location = location;
		this.address = address;
		this.businessCircle = businessCircle;
		this.poiList = poiList;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return address == null ? null : new AddressComponent(PlaceData.splitAddress(address));
	}

	/**
	 * Holds the nearest place's name, as GeoCoder fills it, not the SDK's business-area name.
	 */
	public String getBusinessCircle() {
		return businessCircle;
	}

	/** Places around the point, nearest first. */
	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public static class AddressComponent {
		public final String province, city, district, street, streetNumber;

		AddressComponent(String[] parts) {
			province = parts[0];
			city = parts[1];
			district = parts[2];
			street = parts[3];
			streetNumber = parts[4];
		}
	}
}
