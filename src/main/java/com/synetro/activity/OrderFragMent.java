/*
 * Displays the fragment_orderfour layout as a plain activity with no further setup or behavior.
 */
package com.synetro.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 订单评价
 */
public class OrderFragMent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_orderfour);


    }
}
