/*
 * Consumes any ACTION_DOWN event for which ClickUtil.isFastDoubleClick() returns true before it
 * reaches child views; all other events dispatch normally.
 */
package com.synetro.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.synetro.utils.ClickUtil;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ClickUtil.isFastDoubleClick())
				return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
