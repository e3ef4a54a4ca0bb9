// Stand-in for the Baidu map SDK: records the map's gesture and compass settings.
package com.baidu.mapapi.map;

/**
 * Each setter only records its flag for the matching getter; unlike the SDK, where these settings
 * act on the map's gestures and compass, nothing on any map changes here.
 */
public class UiSettings {
	private boolean zoomGestures = true, scrollGestures = true, rotateGestures = true,
			overlookingGestures = true, compass = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGestures = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGestures;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}

	public boolean isRotateGesturesEnabled() {
		return rotateGestures;
	}

	public boolean isOverlookingGesturesEnabled() {
		return overlookingGestures;
	}

	public boolean isCompassEnabled() {
		return compass;
	}
}
