/*
 * Shows a fixed list of coupon records in a ListView with a back button. init builds the list with
 * findAllCoupons, wraps it in a CouponsAdapter and wires the listeners. Tapping any row shows the
 * same toast, and the activity's own click handler finishes it.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.synetro.adapter.CouponsAdapter;
import com.synetro.bean.Coupons;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponsActivity extends Activity implements View.OnClickListener {
	private ListView couponsLv;//优惠券列表展示
	private Button backBtn;//返回按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		init();
	}

	private void init() {
		couponsLv = (ListView)findViewById(R.id.CouponsLv);
		backBtn = (Button)findViewById(R.id.CouponsbackBtn);
		// findAllCoupons reads no fields, so the instance it is called on does not change the list
		// it returns.
		List<Coupons>  coupons = new CouponsActivity().findAllCoupons();
		CouponsAdapter adapter=new CouponsAdapter(CouponsActivity.this, null, coupons);
		couponsLv.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		// Every row shows the same toast whatever its position; the position argument is ignored.
		couponsLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Toast.makeText(CouponsActivity.this, "优惠券的列表", Toast.LENGTH_LONG).show();
			}
			
		});

	}

	@Override
	public void onClick(View arg0) {
		// Finishes for any clicked view; this only works because backBtn is the one view that
		// registers this activity as its listener.
		finish();
	}

	/**
	 * 返回固定的优惠券示例数据
	 */
	public  List<Coupons> findAllCoupons(){
		// A new list is built on each call, with nineteen entries in a fixed order. The first four
		// differ in value and state, and the remaining fifteen are identical.
		List<Coupons> coupons = new ArrayList<Coupons>();
		Coupons coupon = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon); 
		
		Coupons coupon1 = new Coupons("80", "已使用", "2015-6-12");
		coupons.add(coupon1); 
		
		Coupons coupon2 = new Coupons("30", "未使用", "2015-6-12");
		coupons.add(coupon2); 
		
		Coupons coupon3 = new Coupons("30", "已使用", "2015-6-12");
		coupons.add(coupon3); 
		
		Coupons coupon4 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon4); 
		
		Coupons coupon5 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon5); 
		
		Coupons coupon6 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon6); 
		
		Coupons coupon7 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon7); 
		
		Coupons coupon8 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon8); 
		
		Coupons coupon9 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon9); 
		
		Coupons coupon10 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon10); 
		
		Coupons coupon11 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon11); 
		
		Coupons coupon12 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon12); 
		
		Coupons coupon13 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon13); 
		
		Coupons coupon14 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon14); 
		
		Coupons coupon15 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon15); 
		
		Coupons coupon16 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon16); 
		
		Coupons coupon17 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon17); 
		
		Coupons coupon18 = new Coupons("50", "未使用", "2015-6-12");
		coupons.add(coupon18); 
		
		// The caller gets a mutable list of its own; this method keeps no reference to it.
		return coupons;
	}
}
