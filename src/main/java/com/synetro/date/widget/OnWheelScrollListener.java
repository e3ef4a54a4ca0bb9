/*
 * Callbacks a wheel sends when scrolling starts and when it finishes.
 */
package com.synetro.date.widget;

/**
 * Wheel滚动时监听
 * 
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
