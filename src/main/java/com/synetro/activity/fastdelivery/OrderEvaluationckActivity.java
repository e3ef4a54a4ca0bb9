/*
 * Shows the layout activity_orderevaluationchakan with no data loading or click handling.
 */
package com.synetro.activity.fastdelivery;

import android.app.Activity;
import android.os.Bundle;

import com.synetro.activity.R;

public class OrderEvaluationckActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderevaluationchakan);
		
	}

}
