// Stand-in for the Baidu map SDK: draws a transit route (start and terminal markers and its line).
package com.baidu.mapapi.overlayutil;

import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine mRouteLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeOptions(mRouteLine, getStartMarker(), getTerminalMarker());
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
