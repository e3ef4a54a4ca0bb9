/*
 * On each change it is told of, reads only the newest inbox SMS and puts its first standalone run
 * of 4 to 6 digits into the EditText on the UI thread. The caller registers it on a content uri;
 * it only reads.
 */
package com.synetro.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

/**
 * 监听短信, 把最新一条收件箱短信里的验证码(4到6位数字)填入输入框
 */
public class AutoGetCode extends ContentObserver {

	private Activity activity;
	private EditText editText;

	public AutoGetCode(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// The lookarounds stop a match inside a longer number: "code 12345678" gives
				// nothing, while "code 4821, 3 min" gives 4821.
				Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(body == null ? "" : body);
				if (m.find()) {
					final String code = m.group();
					// Depending on the Handler given, onChange may not run on the UI thread, so
					// the text is set through runOnUiThread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							editText.setText(code);
						}
					});
				}
			}
		} finally {
			// The cursor is closed in finally, even when reading or matching throws.
			cursor.close();
		}
	}
}
