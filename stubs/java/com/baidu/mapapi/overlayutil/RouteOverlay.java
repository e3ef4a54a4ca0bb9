// Stand-in for the Baidu map SDK: what the driving, walking and transit route overlays share
// (start and terminal markers and one line through every step of the route).
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

abstract class RouteOverlay<L extends RouteLine<? extends RouteStep>> extends OverlayManager {
	private static final int ROUTE_COLOR = 0xB2004EFF;

	private L mRouteLine;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(L line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		L line = mRouteLine;
		if (line == null) {
			return options;
		}
		options.add(new MarkerOptions().position(line.getStarting().getLocation()).icon(getStartMarker()).title(line.getStarting().getTitle()).zIndex(10));
		options.add(new MarkerOptions().position(line.getTerminal().getLocation()).icon(getTerminalMarker()).title(line.getTerminal().getTitle()).zIndex(10));
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(line.getStarting().getLocation());
		// Joins only each step's exit point, where the real overlays trace every step's way points
		// and mark step nodes.
		for (RouteStep step : line.getAllStep()) {
			points.add(step.getExit().getLocation());
		}
		if (points.size() >= 2) {
			options.add(new PolylineOptions().width(10).color(ROUTE_COLOR).points(points));
		}
		return options;
	}

	/** Icon of the start marker; null leaves it without one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the terminal marker; null leaves it without one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
