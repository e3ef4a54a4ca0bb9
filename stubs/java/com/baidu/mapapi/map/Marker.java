// Stand-in for the Baidu map SDK: a marker on the map, keeping the options it was added with.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public String getTitle() {
		return options.title;
	}
}
