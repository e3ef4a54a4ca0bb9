/*
 * A SeekBar that draws its progress number above the thumb and keeps progress within mMin..mMax.
 * It installs its own change listener on the superclass and forwards events to the listener given
 * through setOnSeekBarChangeListener, after clamp snaps any out-of-range value back. The text size
 * and the padding setters all feed updatePadding, which reserves room for the text in the top
 * padding, and onDraw places the text from the thumb's bounds.
 */
package com.synetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * 带进度文字的拖动条：当前进度画在滑块上方。
 * mMin/mMax 限定可拖到的范围（在 0..getMax() 之内）。
 */
public class ProgressSeekBar extends SeekBar {

	private Paint mPaint;
	private int mMin = 0;
	private int mMax = 100;
	private int myPaddingTop = 0;
	/**
	 * Extra room the thumb image needs (h, v) and the text's offset from the thumb centre. Both
	 * shift the drawn text, and the vertical parts are added to the top padding.
	 */
	private int imagePaddingH = 0, imagePaddingV = 0;
	private int textPaddingH = 0, textPaddingV = 0;
	/** 进度设置过后才显示文字 */
	private boolean showProgressText = false;

	private OnSeekBarChangeListener mListener;

	public ProgressSeekBar(Context context) {
		this(context, null);
	}

	public ProgressSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(sp(14));
		// The superclass listener is set only here, and the override below just stores the
		// caller's listener, so clamping always runs before the caller hears of a change.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 超出 mMin..mMax 时拉回范围内，setProgress 会再次回调
				int p = clamp(progress);
				if (p != progress) {
					// The caller's listener therefore hears only the clamped value and never the
					// out-of-range one.
					setProgress(p);
					return;
				}
				if (mListener != null) {
					mListener.onProgressChanged(seekBar, progress, fromUser);
				}
				invalidate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mListener != null) {
					mListener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mListener != null) {
					mListener.onStopTrackingTouch(seekBar);
				}
			}
		});
		updatePadding();
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
	}

	private int clamp(int progress) {
		int min = Math.max(0, mMin);
		int max = Math.min(getMax(), mMax);
		// With getMax() 100, mMin 20 and mMax 150, the range is 20..100, so 5 becomes 20 and 120
		// becomes 100. If the bounds cross, as with mMin 80 and mMax 20, progress is left as it
		// is.
		if (max < min) {
			return progress;
		}
		return Math.max(min, Math.min(max, progress));
	}

	private float sp(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
	}

	/** 文字高度加上图片多出部分，留在上边距里 */
	private void updatePadding() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// The top padding is rebuilt from myPaddingTop on every call rather than added to the
		// current padding, so repeated calls do not pile up. For example, a top of 4, a 19 px text
		// line and offsets 2 and 3 give 28.
		setPadding(getPaddingLeft(), myPaddingTop + textHeight + textPaddingV + imagePaddingV, getPaddingRight(), getPaddingBottom());
		requestLayout();
		invalidate();
	}

	public void setmMin(int min) {
		this.mMin = min;
		int p = clamp(getProgress());
		// Moving a bound pulls the current progress into range at once, and the listener is told
		// through the clamping path.
		if (p != getProgress()) {
			setProgress(p);
		}
	}

	public void setmMax(int max) {
		this.mMax = max;
		int p = clamp(getProgress());
		if (p != getProgress()) {
			setProgress(p);
		}
	}

	/** 字体大小，单位sp */
	public void setTextSize(float size) {
		mPaint.setTextSize(sp(size));
		updatePadding();
	}

	public void setTextColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setMyPadding(int left, int top, int right, int bottom) {
		myPaddingTop = top;
		setPadding(left, top, right, bottom);
		updatePadding();
	}

	/** 滑块图片左右、上下多出的部分 */
	public void setImagePadding(int h, int v) {
		imagePaddingH = h;
		imagePaddingV = v;
		updatePadding();
	}

	/** 文字相对滑块中心的偏移 */
	public void setTextPadding(int h, int v) {
		textPaddingH = h;
		textPaddingV = v;
		updatePadding();
	}

	public void setShowProgressText(boolean show) {
		this.showProgressText = show;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!showProgressText) {
			return;
		}
		Drawable thumb = getThumb();
		float x;
		float top;
		if (thumb != null) {
			Rect b = thumb.getBounds();
			// Adding the left padding minus the thumb offset turns the thumb's centre into view
			// coordinates, matching where SeekBar draws the thumb.
			x = getPaddingLeft() - getThumbOffset() + b.centerX();
			top = getPaddingTop() + b.top;
		} else {
			int available = getWidth() - getPaddingLeft() - getPaddingRight();
			// Without a thumb, x is the proportional place on the track: 50 of 100 on a 400 px
			// track is 200 px right of the left padding. A max of 0 gives x at the left padding
			// and avoids dividing by zero.
			x = getPaddingLeft() + (getMax() > 0 ? available * getProgress() / (float) getMax() : 0);
			top = getPaddingTop();
		}
		x += textPaddingH + imagePaddingH;
		// The baseline is raised by the offsets and the font descent so the bottom of the text
		// sits above the thumb image.
		float baseline = top - imagePaddingV - textPaddingV - mPaint.getFontMetrics().descent;
		canvas.drawText(String.valueOf(getProgress()), x, baseline, mPaint);
	}
}
