/*
 * A vertical picker that draws its items as rows of itemHeight, centred on the row at
 * scrollOffset, with lines around the middle row. Dragging changes scrollOffset within the item
 * range. On release the wheel snaps to the nearest item, and a changed selection, or any
 * setSeletion call, is reported to the OnWheelViewListener. At rest, scrollOffset always equals
 * selectedIndex * itemHeight.
 */
package com.synetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示 offset*2+1 行，中间一行为选中项。上下拖动滚动，松手后停在最近的一项。
 */
public class WheelView extends View {

	/**
	 * A class with an empty default method rather than an interface, so callers override
	 * onSelected only if they need it.
	 */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private List<String> items = new ArrayList<String>();
	/**
	 * Rows shown above and below the middle one; the view asks for offset*2+1 rows of height.
	 */
	private int offset = 1;
	private int selectedIndex = 0;
	/** 滚动距离（像素），selectedIndex*itemHeight 时停稳 */
	private float scrollOffset = 0;
	private float lastY;
	private int itemHeight;

	private Paint textPaint;
	private Paint linePaint;
	private OnWheelViewListener onWheelViewListener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(0xFF83CDE6);
		linePaint.setStrokeWidth(density * 1);
	}

	public void setOffset(int offset) {
		this.offset = offset;
		requestLayout();
		invalidate();
	}

	public void setItems(List<String> list) {
		// The items are copied into a new list, so later changes to the caller's list do not reach
		// the wheel. An index past the new end resets to 0, and no callback is made here, unlike
		// setSeletion.
		items = new ArrayList<String>();
		if (list != null) {
			items.addAll(list);
		}
		if (selectedIndex >= items.size()) {
			selectedIndex = 0;
		}
		scrollOffset = selectedIndex * itemHeight;
		invalidate();
	}

	public void setSeletion(int position) {
		if (items.isEmpty()) {
			selectedIndex = 0;
			scrollOffset = 0;
			invalidate();
			return;
		}
		// Out-of-range positions are clamped, so 9 with 5 items selects 4. The listener is told
		// even when the index did not change.
		selectedIndex = Math.max(0, Math.min(items.size() - 1, position));
		scrollOffset = selectedIndex * itemHeight;
		invalidate();
		onSeletedCallBack();
	}

	public String getSeletedItem() {
		if (items.isEmpty()) {
			return null;
		}
		return items.get(selectedIndex);
	}

	public int getSeletedIndex() {
		return selectedIndex;
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private void onSeletedCallBack() {
		if (onWheelViewListener != null && !items.isEmpty()) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With offset 1 and 40 dp rows at density 2, the wanted height is 3 × 80 = 240 px, within
		// the parent's limits.
		int height = resolveSize(itemHeight * (offset * 2 + 1), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 选中行上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textCenter = (fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < items.size(); i++) {
			// Item i sits i rows below the centre, minus the scroll. At scrollOffset 160 with 80
			// px rows, item 2 is at the centre and item 1 is one row above. Rows more than a row
			// off screen are skipped.
			float y = centerY + i * itemHeight - scrollOffset;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			float distance = Math.abs(y - centerY);
			// Only a row within half a row of the centre gets the highlight colour; the others are
			// grey.
			textPaint.setColor(distance < itemHeight / 2f ? 0xFF0288CE : Color.parseColor("#BBBBBB"));
			// Subtracting the midpoint of ascent and descent centres the text vertically on y.
			canvas.drawText(items.get(i), centerX, y - textCenter, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parent views from intercepting the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += lastY - event.getY();
			lastY = event.getY();
			// Dragging up raises scrollOffset, which is kept between 0 and the last item's rest
			// position.
			scrollOffset = Math.max(0, Math.min((items.size() - 1) * itemHeight, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项
			int index = Math.round(scrollOffset / itemHeight);
			// For example, scrollOffset 130 with 80 px rows rounds 1.625 to 2, so the wheel
			// settles at 160 with item 2 selected.
			index = Math.max(0, Math.min(items.size() - 1, index));
			boolean changed = index != selectedIndex;
			selectedIndex = index;
			scrollOffset = index * itemHeight;
			invalidate();
			if (changed) {
				onSeletedCallBack();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
