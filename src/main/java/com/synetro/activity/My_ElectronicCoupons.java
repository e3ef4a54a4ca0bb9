/*
 * Switches between two coupon fragments declared in the layout, showing one at a time under a
 * radio group. onCreate binds the views, looks up both fragments, hides them and shows the first.
 * On every radio change setFragmentIndicator hides both and shows the one matching the checked
 * button. initbase has to run before setFragmentIndicator, which uses rg_coupons, and mFragments
 * must be filled before the listener fires.
 */
package com.synetro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

public class My_ElectronicCoupons extends BaseFragmentActivity implements
		View.OnClickListener {
	private String TAG = "My_ElectronicCoupons";
	private RelativeLayout rl_back;

	private RadioGroup rg_coupons;
	private RadioButton rd_electronic, rd_generate;
	private int fragmentnum;// 标识第几个fragment

	/**
	 * Public and static, so it is shared by every instance and reachable from other classes; each
	 * onCreate reassigns it.
	 */
	public static FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private boolean fb_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_electronic_generate_coupons);
		initbase();
		mFragments = new Fragment[2];
		fragmentManager = getSupportFragmentManager();// 获得Fragment的管理v4的包

		mFragments[0] = fragmentManager
				.findFragmentById(R.id.fragement_electronic);
		mFragments[1] = fragmentManager
				.findFragmentById(R.id.fragement_grnerate);

		fragmentTransaction = fragmentManager.beginTransaction()// Fragment管理类的实例的事务
				.hide(mFragments[0]).hide(mFragments[1]);// 隐藏两个Fragment
		// commitAllowingStateLoss commits even after the activity state has been saved, so this
		// change may be lost if the activity is later restored.
		fragmentTransaction.show(mFragments[0]).commitAllowingStateLoss();// 展示Fragment
		setFragmentIndicator();
	}

	/**
	 * 获取控件
	 */
	private void initbase() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		rg_coupons = (RadioGroup) findViewById(R.id.rdgrp_coupons);
		rd_electronic = (RadioButton) findViewById(R.id.rdbtn_electronic);// 电子券
		rd_generate = (RadioButton) findViewById(R.id.rdbtn_generate);

	}

	/**
	 * fragment的切换
	 */
	private void setFragmentIndicator() {
		rg_coupons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both fragments are hidden first so that only the checked one ends up visible; a
				// checked id matching neither case leaves this transaction uncommitted.
				fragmentTransaction = fragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1]);// 当前屏幕有可能会有Fragment
				switch (checkedId) {

				case R.id.rdbtn_electronic:
					fragmentnum=0;
					fragmentTransaction.show(mFragments[0])
							.commitAllowingStateLoss();
					break;
				case R.id.rdbtn_generate:
					fragmentnum=1;
					fragmentTransaction.show(mFragments[1])
							.commitAllowingStateLoss();
					break;

				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();

			break;

		default:
			break;
		}
	}
}
