// Stand-in for the project's PullToRefreshSwipeListView (an Android-PullToRefresh view holding a SwipeListView).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView lv = new SwipeListView(context);
		lv.setId(android.R.id.list);
		// as the library does, the list's first row (position 0) is the header loading frame
		lv.addHeaderView(new android.widget.FrameLayout(context), null, false);
		return lv;
	}
}
