// Stand-in for the Baidu map SDK: a line on the map, keeping its points, width and colour.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {
	private final int width;
	private final int color;
	private List<LatLng> points;

	Polyline(PolylineOptions options) {
		width = options.width;
		color = options.color;
		setPoints(options.points);
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
