// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library) ILoadingLayout: the labels of a loading header/footer.
package com.handmark.pulltorefresh.library;

/**
 * Lacks the library's setLastUpdatedLabel and setLoadingDrawable.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
