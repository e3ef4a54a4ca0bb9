// Stand-in for the Baidu map SDK: the map view; an empty FrameLayout holding one BaiduMap.
// Nothing is rendered, so the lifecycle and control calls have nothing to do.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}
}
