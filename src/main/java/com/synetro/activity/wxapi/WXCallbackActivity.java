/*
 * Base class for the callback screens. Subclasses supply only onResp, while intent dispatch and
 * the immediate finish are shared here by the entry and pay screens.
 */
package com.synetro.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页的共同部分：把收到的 Intent 交给 IWXAPI（它再调用 onResp），然后关闭。
 */
abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate and reused by onNewIntent, which the activity lifecycle delivers only to
	 * an instance whose onCreate has already run.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After setIntent, later getIntent calls return this new Intent instead of the one that
		// first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	/**
	 * Incoming requests are ignored, so only responses reach subclass code.
	 */
	@Override
	public void onReq(BaseReq req) {
	}
}
