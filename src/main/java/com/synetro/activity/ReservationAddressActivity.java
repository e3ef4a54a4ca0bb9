package com.synetro.activity;

import android.support.v4.app.FragmentActivity;

public class ReservationAddressActivity extends FragmentActivity {
	public static final String TAG = "ReservationAddressActivity";
}
