// Stand-in for the Baidu map SDK: a south-west / north-east rectangle.
package com.baidu.mapapi.model;

public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public boolean contains(LatLng point) {
		return northeast != null && point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
				&& point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
	}

	public LatLng getCenter() {
		return northeast == null ? null : new LatLng((northeast.latitude + southwest.latitude) / 2,
				(northeast.longitude + southwest.longitude) / 2);
	}

	public static final class Builder {
		private double north, south, east, west;
		private boolean empty = true;

		public Builder include(LatLng point) {
			if (empty) {
				north = south = point.latitude;
				east = west = point.longitude;
				empty = false;
			} else {
				north = Math.max(north, point.latitude);
				south = Math.min(south, point.latitude);
				east = Math.max(east, point.longitude);
				west = Math.min(west, point.longitude);
			}
			return this;
		}

		/** With no point included the bounds are empty (both corners null). */
		public LatLngBounds build() {
			return empty ? new LatLngBounds(null, null) : new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
