// Stand-in for the Baidu map SDK: draws a walking route (start and terminal markers and its line).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends RouteOverlay<WalkingRouteLine> {
	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
