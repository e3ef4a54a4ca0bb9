/*
 * Draws a vertical picker of adapter items, with the current one centered in bold and its
 * neighbours in gray above and below. A drag is turned into whole item steps that go through
 * setCurrentItem, which ignores or wraps out-of-range indexes, and onDraw then repaints around
 * currentItem. Scroll listeners hear one start at the first whole step of a drag and one finish on
 * release or cancel. Setters that change the size request a new layout, and the others only
 * repaint.
 */
package com.synetro.date.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件: 上下拖动切换当前项, 当前项显示在中间并带标签
 */
public class WheelView extends View {

	/**
	 * Number of rows drawn: onDraw draws visibleItems / 2 rows on each side of the current item,
	 * so 5 gives rows -2 to 2.
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private String label;

	private Paint itemPaint;
	private Paint valuePaint;
	/**
	 * Row height in pixels, twice the text size, and also the drag distance that counts as one
	 * step.
	 */
	private int itemHeight;

	private float lastTouchY;
	private boolean isScrollingPerformed;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 18sp converted to pixels for this screen's density.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// Copies the size, alignment and anti-aliasing of itemPaint, and then differs only in
		// color and bold.
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps currentItem inside a smaller adapter: 10 with a 3-item adapter becomes 2, and an
		// empty adapter gives 0.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	/**
	 * 设置当前项; 循环时超出范围的下标绕回, 否则忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps in both directions. With 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11 and
			// 13 becomes 1. Java's % keeps the sign, so the added count is needed.
			index = ((index % count) + count) % count;
		}
		// Repaints only when the item really changes.
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? adapter.getMaximumLength() : -1;
		// The width comes from a run of zeros as long as the widest item, capped at 10, or from
		// four zeros when there is no adapter or the length is 0. Width therefore follows the
		// digit count, not the actual text.
		String sample = maxLength > 0 ? "0000000000".substring(0, Math.min(maxLength, 10)) : "0000";
		// itemHeight is added as horizontal padding around the text and label.
		int width = (int) (valuePaint.measureText(sample + (label != null ? label : "")) + itemHeight);
		int height = itemHeight * visibleItems;
		// resolveSize keeps the wanted size unless the parent's spec is exact or at-most smaller.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// drawText takes a baseline and ascent is negative, so this offset puts the middle of the
		// text on the row center.
		float baseline = -(valuePaint.ascent() + valuePaint.descent()) / 2;
		int half = visibleItems / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// Rows past either end stay blank unless the wheel is cyclic, in which case they wrap
			// as setCurrentItem does.
			if (index < 0 || index >= count) {
				if (!isCyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i sits i row-heights away from the view's center.
			float y = centerY + i * itemHeight + baseline;
			if (i == 0) {
				canvas.drawText(label != null ? text + label : text, centerX, y, valuePaint);
			} else {
				canvas.drawText(text, centerX, y, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, touches are still consumed but do nothing.
		if (adapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// An upward drag gives positive steps, and only whole rows count. A 90 px move with 40
			// px rows gives 2 steps, and the remaining 10 px carries over because lastTouchY moves
			// by only 80.
			int steps = (int) ((lastTouchY - event.getY()) / itemHeight);
			if (steps != 0) {
				if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				int target = currentItem + steps;
				if (!isCyclic) {
					// Non-cyclic targets are clamped to the ends, so an overshooting drag stops at
					// the first or last item instead of being ignored by setCurrentItem.
					target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
				}
				setCurrentItem(target);
				lastTouchY -= steps * itemHeight;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Finish is sent only after a start, so a tap with no whole step notifies no one.
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
