// Stand-in for the Baidu search SDK: a walking route.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
	WalkingRouteLine(RouteNode starting, RouteNode terminal, List<WalkingStep> steps) {
		super(starting, terminal, steps);
	}

	public static class WalkingStep extends RouteStep {
		WalkingStep(RouteNode entrance, RouteNode exit, String instructions) {
			super(entrance, exit, instructions);
		}
	}
}
