// Stand-in for the Baidu search SDK: route planning as straight legs between the from, via and to
// nodes, measured with DistanceUtil; results reach the listener later on the main looper.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		List<RouteNode> nodes = nodes(option.from, option.passBy, option.to);
		final DrivingRouteResult result;
		if (nodes == null) {
			result = new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND, new ArrayList<DrivingRouteLine>());
		} else {
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			for (int i = 1; i < nodes.size(); i++) {
				// Legs of zero length are dropped, so a route can have no steps, and legs run
				// straight where the SDK's follow roads.
				if (legLength(nodes, i) > 0)
					steps.add(new DrivingRouteLine.DrivingStep(nodes.get(i - 1), nodes.get(i), instructions("行驶", nodes, i)));
			}
			List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
			lines.add(new DrivingRouteLine(nodes.get(0), nodes.get(nodes.size() - 1), steps));
			result = new DrivingRouteResult(ERRORNO.NO_ERROR, lines);
		}
		PlaceData.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(result);
			}
		});
		// Always true here, unlike the SDK, which returns whether the request was sent.
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		List<RouteNode> nodes = nodes(option.from, null, option.to);
		final WalkingRouteResult result;
		if (nodes == null) {
			result = new WalkingRouteResult(ERRORNO.RESULT_NOT_FOUND, new ArrayList<WalkingRouteLine>());
		} else {
			List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
			if (legLength(nodes, 1) > 0)
				steps.add(new WalkingRouteLine.WalkingStep(nodes.get(0), nodes.get(1), instructions("步行", nodes, 1)));
			List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
			lines.add(new WalkingRouteLine(nodes.get(0), nodes.get(1), steps));
			result = new WalkingRouteResult(ERRORNO.NO_ERROR, lines);
		}
		PlaceData.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** Start, via points and end as route nodes; null when one cannot be placed. */
	private static List<RouteNode> nodes(PlanNode from, List<PlanNode> passBy, PlanNode to) {
		List<PlanNode> plan = new ArrayList<PlanNode>();
		plan.add(from);
		if (passBy != null)
			plan.addAll(passBy);
		plan.add(to);
		List<RouteNode> nodes = new ArrayList<RouteNode>();
		for (int i = 0; i < plan.size(); i++) {
			LatLng ll = plan.get(i) == null ? null : plan.get(i).resolve();
			if (ll == null)
				return null;
			String title = plan.get(i).getName() != null ? plan.get(i).getName()
					: i == 0 ? "起点" : i == plan.size() - 1 ? "终点" : "途经点" + i;
			nodes.add(RouteNode.titleAndLocation(title, ll));
		}
		return nodes;
	}

	private static double legLength(List<RouteNode> nodes, int i) {
		return DistanceUtil.getDistance(nodes.get(i - 1).getLocation(), nodes.get(i).getLocation());
	}

	private static String instructions(String verb, List<RouteNode> nodes, int i) {
		return "从" + nodes.get(i - 1).getTitle() + verb + Math.round(legLength(nodes, i)) + "米到达" + nodes.get(i).getTitle();
	}
}
