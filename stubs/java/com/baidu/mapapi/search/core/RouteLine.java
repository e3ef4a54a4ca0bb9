// Stand-in for the Baidu search SDK: a planned route made of steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
	private final RouteNode starting;
	private final RouteNode terminal;
	private final List<T> steps;

	protected RouteLine(RouteNode starting, RouteNode terminal, List<T> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.steps = steps;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<T> getAllStep() {
		return steps;
	}

	/** Total length in metres. */
	public int getDistance() {
		// Sums the straight legs here, not the road distance the SDK reports.
		int d = 0;
		for (T step : steps) {
			d += step.getDistance();
		}
		return d;
	}
}
