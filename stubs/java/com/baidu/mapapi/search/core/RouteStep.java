// Stand-in for the Baidu search SDK: one straight leg of a route, from its entrance to its exit.
package com.baidu.mapapi.search.core;

import java.util.Arrays;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class RouteStep {
	private final RouteNode entrance;
	private final RouteNode exit;
	private final String instructions;

	protected RouteStep(RouteNode entrance, RouteNode exit, String instructions) {
		this.entrance = entrance;
		this.exit = exit;
		this.instructions = instructions;
	}

	public RouteNode getEntrance() {
		return entrance;
	}

	public RouteNode getExit() {
		return exit;
	}

	public String getInstructions() {
		return instructions;
	}

	/** Length in metres. */
	public int getDistance() {
		return (int) Math.round(DistanceUtil.getDistance(entrance.getLocation(), exit.getLocation()));
	}

	/**
	 * Gives only the two ends, where the SDK's steps give the points along their path.
	 */
	public List<LatLng> getWayPoints() {
		return Arrays.asList(entrance.getLocation(), exit.getLocation());
	}
}
