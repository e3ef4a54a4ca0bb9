/*
 * Only inflates the opinioncontent layout; it reads no intent extras and sets no listeners.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;

public class opinioncontent extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinioncontent);
	}
}
