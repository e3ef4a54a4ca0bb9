/*
 * A FrameLayout carousel. setImageResources rebuilds one full-size ImageView and one dot per URL,
 * showImage makes only the current image visible and highlights its dot, and a Handler runnable
 * moves to the next image every CYCLE_DELAY ms. Loading images and handling taps are left to
 * ImageCycleViewListener, and taps on the "×" text go to ImageCycleViewCloseListener. mImageViews
 * and mDots stay index-aligned, and the runnable is removed on reload and on detach so that only
 * one cycle chain runs at a time.
 */
package com.synetro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 轮播图：图片依次显示（每3秒换一张），下方圆点指示当前页，右上角关闭按钮。
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * Milliseconds between automatic page changes.
	 */
	private static final long CYCLE_DELAY = 3000;

	private Context mContext;
	private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	private ArrayList<View> mDots = new ArrayList<View>();
	private FrameLayout mImageGroup;
	private LinearLayout mDotGroup;
	private TextView mCloseIV;
	/**
	 * Index of the visible image; only showImage sets it.
	 */
	private int mCurrent = 0;
	/**
	 * The Handler is created on the constructing thread, so the cycle runs on that thread's
	 * looper.
	 */
	private Handler mHandler = new Handler();

	private ImageCycleViewListener mImageCycleViewListener;
	private ImageCycleViewCloseListener mImageCycleViewCloseListener;

	private Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			// With zero or one image, the chain stops without reposting, so a single picture stays
			// still. With three images, the modulo steps the index 0, 1, 2, 0.
			if (mImageViews.size() > 1) {
				showImage((mCurrent + 1) % mImageViews.size());
				// Reposting itself keeps the cycle going until removeCallbacks drops it.
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		float density = getResources().getDisplayMetrics().density;

		mImageGroup = new FrameLayout(context);
		// The image area is fixed at 300 dp tall, which is 900 px at density 3.
		addView(mImageGroup, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (300 * density)));

		mDotGroup = new LinearLayout(context);
		mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = (int) (8 * density);
		addView(mDotGroup, dotParams);

		mCloseIV = new TextView(context);
		mCloseIV.setText("×");
		mCloseIV.setTextSize(28);
		mCloseIV.setTextColor(Color.WHITE);
		mCloseIV.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
		addView(mCloseIV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		mCloseIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mImageCycleViewCloseListener != null) {
					mImageCycleViewCloseListener.closeIV();
				}
			}
		});
	}

	/**
	 * 装入图片地址并开始轮播
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener,
			ImageCycleViewCloseListener imageCycleViewCloseListener) {
		mImageCycleViewListener = imageCycleViewListener;
		mImageCycleViewCloseListener = imageCycleViewCloseListener;
		// The pending runnable is removed first so that a second chain cannot stack on the old
		// one, which would make pages change twice as often.
		mHandler.removeCallbacks(mCycleRunnable);
		mImageGroup.removeAllViews();
		mDotGroup.removeAllViews();
		mImageViews.clear();
		mDots.clear();
		float density = getResources().getDisplayMetrics().density;
		int dotSize = (int) (8 * density);
		for (int i = 0; i < imageUrlList.size(); i++) {
			// Copied into a final local so that each click listener reports its own index.
			final int position = i;
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						mImageCycleViewListener.onImageClick(position, v);
					}
				}
			});
			mImageGroup.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mImageViews.add(imageView);
			if (mImageCycleViewListener != null) {
				mImageCycleViewListener.displayImage(imageUrlList.get(i), imageView);
			}

			View dot = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.leftMargin = lp.rightMargin = dotSize / 2;
			mDotGroup.addView(dot, lp);
			mDots.add(dot);
		}
		// With an empty list, showImage loops over nothing and the posted runnable does not
		// repost, so an empty carousel stays blank.
		showImage(0);
		mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
	}

	private void showImage(int index) {
		mCurrent = index;
		for (int i = 0; i < mImageViews.size(); i++) {
			mImageViews.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == index ? Color.WHITE : 0x88FFFFFF);
			// A new oval drawable is made for every dot on every page change. The selected dot is
			// opaque white and the others are translucent.
			mDots.get(i).setBackgroundDrawable(d);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the cycle so the Handler no longer runs it after the view leaves the window. A
		// later setImageResources starts it again.
		mHandler.removeCallbacks(mCycleRunnable);
	}

	public interface ImageCycleViewListener {
		public void onImageClick(int position, View imageView);

		public void displayImage(String imageURL, ImageView imageView);
	}

	public interface ImageCycleViewCloseListener {
		public void closeIV();
	}
}
