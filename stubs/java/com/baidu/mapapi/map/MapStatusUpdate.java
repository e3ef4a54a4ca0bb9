// Stand-in for the Baidu map SDK: a change of the map camera (centre, zoom, or bounds to fit).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public final class MapStatusUpdate {
	/** Width in pixels the bounds are fitted to, and metres per pixel at zoom 18. */
	private static final double VIEW_PX = 1080, METRES_PER_PX_18 = 1;

	private final LatLng target;
	private final float zoom; // NaN: keep the current zoom
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
		LatLng t = target != null ? target : current.target;
		float z = Float.isNaN(zoom) ? current.zoom : zoom;
		if (bounds != null) {
			if (bounds.northeast == null) {
				return current;
			}
			t = bounds.getCenter();
			// Fits to a fixed 1080-pixel width with a 20% margin, not to the map view's actual
			// size as the real SDK does.
			double span = DistanceUtil.getDistance(bounds.southwest, bounds.northeast) * 1.2;
			z = span <= 0 ? maxZoom : (float) (18 - Math.log(span / (VIEW_PX * METRES_PER_PX_18)) / Math.log(2));
		}
		return new MapStatus(t, Math.max(minZoom, Math.min(maxZoom, z)));
	}
}
