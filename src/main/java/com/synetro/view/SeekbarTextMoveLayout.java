/*
 * A ViewGroup whose height is its tallest child plus vertical padding and whose width is whatever
 * the parent offers. onLayout keeps each child's current left edge, so a label moved by changing
 * its position stays there through later layouts.
 */
package com.synetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 跟随拖动条移动文字的布局：子View保持各自当前的横向位置（由外部移动），纵向从顶部排起。
 */
public class SeekbarTextMoveLayout extends ViewGroup {

	public SeekbarTextMoveLayout(Context context) {
		super(context);
	}

	public SeekbarTextMoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A left of 0 or less, as on a child never laid out, falls back to the left padding.
			// Every child is top-aligned at the top padding.
			int left = child.getLeft() > 0 ? child.getLeft() : getPaddingLeft();
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
	}
}
