/*
 * Only inflates the opinionxie layout, with no state, extras or click handling.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;

public class opinionxie extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinionxie);
	}
}
