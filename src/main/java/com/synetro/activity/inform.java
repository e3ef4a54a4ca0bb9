/*
 * A notification list screen with an edit mode. Tapping TZ_one opens informcontent. bianji and
 * wancheng swap the visible controls: bianji turns on edit mode and shows wancheng and shanchu,
 * and wancheng turns it off and hides them.
 */
package com.synetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

public class inform extends Activity{
	//编辑TextView
	//完成
	//删除
	TextView bianji, wancheng, shanchu;
	LinearLayout TZ_one;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inform);
		bianji=(TextView)findViewById(R.id.bianji);
		wancheng=(TextView)findViewById(R.id.wancheng);
		shanchu=(TextView)findViewById(R.id.shanchu);
		TZ_one=(LinearLayout)findViewById(R.id.TZ_one);
		// Opens informcontent with an explicit intent and no extras.
		TZ_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(inform.this, informcontent.class);
				startActivity(intent);
			}
		});
		
		bianji.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enters edit mode: the edit control hides and the done and delete controls
				// appear.
				bianji.setVisibility(View.GONE);
				wancheng.setVisibility(View.VISIBLE);
				shanchu.setVisibility(View.VISIBLE);
			}
		});
		
		wancheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves edit mode, restoring the state shown before bianji was tapped.
				wancheng.setVisibility(View.GONE);
				shanchu.setVisibility(View.GONE);
				bianji.setVisibility(View.VISIBLE);
			}
		});
		
	}
}
