// Stand-in for the Baidu location SDK: one location fix.
package com.baidu.location;

import java.util.List;

public class BDLocation {
	/** Location type of a network (cell / Wi-Fi) fix. */
	public static final int TypeNetWorkLocation = 161;

	private final double latitude, longitude;
	private final float radius;
	private final String addrStr, city, province, district, street, streetNumber, locationDescribe, time;
	private final List<Poi> poiList;

	BDLocation(double latitude, double longitude, float radius, String addrStr, String city, String[] addressParts,
			String locationDescribe, String time, List<Poi> poiList) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.city = city;
		this.province = addressParts == null ? null : addressParts[0];
		this.district = addressParts == null ? null : addressParts[2];
		this.street = addressParts == null ? null : addressParts[3];
		this.streetNumber = addressParts == null ? null : addressParts[4];
		this.locationDescribe = locationDescribe;
		this.time = time;
		this.poiList = poiList;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		// Always a network fix here; the real SDK also reports GPS fixes (61) and error codes.
		return TypeNetWorkLocation;
	}

	/** "wf": the network fix came from Wi-Fi. */
	public String getNetworkLocationType() {
		return "wf";
	}

	public int getSatelliteNumber() {
		// Always 0 here, since no GPS fix is ever made.
		return 0;
	}

	public String getTime() {
		return time;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}
}
