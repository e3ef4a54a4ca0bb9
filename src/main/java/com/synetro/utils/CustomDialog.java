/*
 * A dialog configured through its Builder. The Builder collects the content view, gravity and
 * pixel size, and build() creates the dialog, which applies them to its window at once. An unset
 * size stays WRAP_CONTENT and an unset gravity stays CENTER.
 */
package com.synetro.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.synetro.activity.R;

/**
 * 自定义内容、位置和大小的对话框
 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so only Builder.build creates instances.
	 */
	private CustomDialog(Builder builder) {
		super(builder.context, R.style.CustomDialog);
		setContentView(builder.view);
		Window window = getWindow();
		window.setGravity(builder.gravity);
		// Width and height are pixels or the LayoutParams constants; the changed attributes are
		// set back on the window.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = builder.width;
		lp.height = builder.height;
		window.setAttributes(lp);
	}

	public static class Builder {
		private Context context;
		private View view;
		private int gravity = Gravity.CENTER;
		/**
		 * Takes pixels, not dp, despite any screen density.
		 */
		private int width = WindowManager.LayoutParams.WRAP_CONTENT;
		private int height = WindowManager.LayoutParams.WRAP_CONTENT;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder view(View view) {
			this.view = view;
			return this;
		}

		public Builder setDialogPosition(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setWidthPX(int width) {
			this.width = width;
			return this;
		}

		public Builder setHeightPX(int height) {
			this.height = height;
			return this;
		}

		public CustomDialog build() {
			return new CustomDialog(this);
		}
	}
}
