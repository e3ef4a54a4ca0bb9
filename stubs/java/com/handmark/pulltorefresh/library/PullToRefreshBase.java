// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library) PullToRefreshBase: a LinearLayout holding the refreshable view between a header and a footer label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * Lacks the library's PULL_FROM_END and MANUAL_REFRESH_ONLY modes.
		 */
		DISABLED, PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new LoadingLayout(context);
		mFooter = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	/**
	 * Only stores the mode; the library also rebuilds the header and footer to match it.
	 */
	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout start = includeStart ? mHeader : null;
		final LoadingLayout end = includeEnd ? mFooter : null;
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (start != null) start.pullLabel = label;
				if (end != null) end.pullLabel = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				if (start != null) start.refreshingLabel = label;
				if (end != null) end.refreshingLabel = label;
			}

			public void setReleaseLabel(CharSequence label) {
				if (start != null) start.releaseLabel = label;
				if (end != null) end.releaseLabel = label;
			}
		};
	}

	/**
	 * Does what a finished pull gesture does: if the mode allows pulling from that end and no
	 * refresh is running, shows the refreshing label and calls the listener. Returns whether it did.
	 * Pulling from the end is allowed only in Mode.BOTH.
	 */
	public final boolean pull(boolean fromStart) {
		boolean allowed = mMode == Mode.BOTH || (fromStart && mMode == Mode.PULL_FROM_START);
		if (!allowed || mRefreshing)
			return false;
		mRefreshing = true;
		LoadingLayout layout = fromStart ? mHeader : mFooter;
		layout.setText(layout.refreshingLabel);
		layout.setVisibility(VISIBLE);
		if (mOnRefreshListener2 != null) {
			if (fromStart)
				mOnRefreshListener2.onPullDownToRefresh(this);
			else
				mOnRefreshListener2.onPullUpToRefresh(this);
		}
		return true;
	}

	/**
	 * Hides both labels at once, where the library scrolls the header or footer back.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private static class LoadingLayout extends TextView {
		/**
		 * Pull and release labels are kept but never shown here; the library shows them as the
		 * pull goes on.
		 */
		CharSequence pullLabel, refreshingLabel, releaseLabel;

		LoadingLayout(Context context) {
			super(context);
			setGravity(android.view.Gravity.CENTER);
			setVisibility(GONE);
		}
	}
}
