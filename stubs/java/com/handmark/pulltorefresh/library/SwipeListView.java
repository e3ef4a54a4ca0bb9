// Stand-in for the project's SwipeListView (kept beside Android-PullToRefresh): a ListView whose rows slide left to show a right-hand part.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private final int mRightViewWidth;
	private float mDownX, mDownY;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
	}

	/** Width in pixels of the part a row shows when slid open. */
	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	/** Slides every shown row back shut. */
	public void resetItems() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).scrollTo(0, 0);
	}

	/**
	 * A mostly horizontal swipe longer than half the right part opens the row (swipe left) or
	 * shuts it (swipe right); the gesture then ends as a cancel, so it is not taken as a click.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mRightViewWidth / 2 && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				int pos = pointToPosition((int) mDownX, (int) mDownY);
				resetItems();
				if (dx < 0 && pos != INVALID_POSITION)
					getChildAt(pos - getFirstVisiblePosition()).scrollTo(mRightViewWidth, 0);
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
