/*
 * Callback for a wheel whose value changed from oldValue to newValue.
 */
package com.synetro.date.widget;

/**
 * wheel滚动监听
 * 
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
