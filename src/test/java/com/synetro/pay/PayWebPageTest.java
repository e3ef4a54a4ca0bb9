package com.synetro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.synetro.activity.CallDrvierWebActivity;
import com.synetro.activity.ExecutingServiceActivity;
import com.synetro.activity.R;
import com.synetro.activity.SignWebActivity;
import com.synetro.bean.User;
import com.synetro.utils.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Web pages that pay through the app's JavaScript object, and the agreement page. */
public class PayWebPageTest extends PayTestBase {

	static Intent page(String url, String title) {
		// Both activities are built from these three extras, and the title checked on screen comes
		// from bannertitle.
		return new Intent().putExtra("loadUrl", url).putExtra("bannertitle", title).putExtra("actionKey", "pay");
	}

	@Test
	public void pagePaysWithAlipayUnpaidOffersChoicePaidOpensTheOrder() {
		// Each test logs in its own phone number, so it gets its own customer and not one that
		// another test created.
		User user = loggedIn("13900090041");
		String orderId = runningOrder(user);
		CallDrvierWebActivity web = Robolectric.buildActivity(CallDrvierWebActivity.class,
				page("http://127.0.0.1/WechatApp/main/pay?order_id=" + orderId, "支付")).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.wv_info);
		assertEquals("http://127.0.0.1/WechatApp/main/pay?order_id=" + orderId, shadowOf(wv).getLastLoadedUrl());
		assertTrue(textOf(web.getWindow().getDecorView()).contains("支付"));
		// a link on the page's own host opens here, where the page may call the payment bridge; another host's goes to the browser
		WebViewClient links = shadowOf(wv).getWebViewClient();
		assertFalse(links.shouldOverrideUrlLoading(wv, "http://127.0.0.1/WechatApp/main/coupons"));
		assertEquals("http://127.0.0.1/WechatApp/main/coupons", shadowOf(wv).getLastLoadedUrl());
		assertTrue(links.shouldOverrideUrlLoading(wv, "http://elsewhere.example/pay"));
		assertEquals(Intent.ACTION_VIEW, nextStarted(web).getAction());
		// The outside link goes to the browser without being loaded, so the WebView still shows
		// the coupons page.
		assertEquals("http://127.0.0.1/WechatApp/main/coupons", shadowOf(wv).getLastLoadedUrl());

		// the page calls AppPayJSObj.appPayFromJsWithParam(total, couponId, couponPay, order_id, alipay)
		web.appPayFromJsWithParam("39.00", "", "0", orderId, "39.00");
		// With the failing PayTask answer, the bridge toasts 支付失败 and shows the choice dialog. The
		// test waits because the result comes after the call returns.
		waitUntil(() -> "支付失败".equals(lastToast()));
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice.isShowing());
		choice.findViewById(R.id.btn_continue).performClick();
		// Continue hands the page tianbai('continue') and keeps the activity open, and the order
		// stays unsettled.
		assertEquals("javascript:tianbai('continue')", shadowOf(wv).getLastLoadedUrl());
		assertFalse(web.isFinishing());
		assertEquals("0", order(orderId).getString("issettlement"));

		// The answer 9000 makes PayTask report the payment as done. The finally puts back 4000,
		// the answer under which the first call failed, so later tests don't start paid even if an
		// assertion here throws.
		PayTask.answerForTest("9000");
		try {
			web.appPayFromJsWithParam("39.00", "", "0", orderId, "39.00");
			waitUntil(web::isFinishing);
		} finally {
			PayTask.answerForTest("4000");
		}
		assertEquals("支付成功", lastToast());
		// After a successful payment the bridge opens the running order's screen, passing the same
		// order id.
		Intent next = nextStarted(web);
		assertEquals(ExecutingServiceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(orderId, next.getStringExtra("order_id"));
		// Success also reaches the server: both its paid record and the order's issettlement read
		// 1.
		assertEquals("1", server("Stub/paid?order_id=" + orderId).getString("status"));
		assertEquals("1", order(orderId).getString("issettlement"));
	}

	@Test
	public void agreementPageAbandonsAnUnpaidPaymentAndRecordsTheAgreement() {
		User user = loggedIn("13900090042");
		String orderId = runningOrder(user);
		SignWebActivity sign = Robolectric.buildActivity(SignWebActivity.class, page("http://127.0.0.1/agreement", "服务协议")).setup().get();
		WebView page = (WebView) sign.findViewById(R.id.wv_info);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/pay"));
		// The agreement page stays loaded because the outside link was taken over.
		assertEquals("http://127.0.0.1/agreement", shadowOf(page).getLastLoadedUrl());
		sign.appPayFromJsWithParam("39.00", "", "0", orderId, "39.00");
		waitUntil(() -> "支付失败".equals(lastToast()));
		// Abandon hands the page tianbai('success') while the order stays unsettled.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_abandon).performClick();
		assertEquals("javascript:tianbai('success')", shadowOf((WebView) sign.findViewById(R.id.wv_info)).getLastLoadedUrl());
		assertEquals("0", order(orderId).getString("issettlement"));

		// Agreeing finishes the activity and sets serviceagreement_status to 1, both in the user
		// saved on the phone and on the server.
		sign.findViewById(R.id.btn_agree).performClick();
		waitUntil(sign::isFinishing);
		assertEquals("1", SharedPrefUtil.getUserBean(sign).getServiceagreement_status());
		assertEquals("1", server("Customer/getCustomerInfo?member_id=" + user.getId()).getJSONArray("data").getJSONObject(0)
				.getString("serviceagreement_status"));
	}
}
