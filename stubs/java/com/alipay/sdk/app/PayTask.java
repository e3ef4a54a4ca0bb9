// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: plays the Alipay app, which answers every payment UNPAID.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String sResultStatus = "4000";

	/** Test only: the resultStatus later pay() calls answer ("4000", order failed, until set; "9000" is paid). */
	public static void answerForTest(String resultStatus) {
		sResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/** Returns the Alipay result text resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		// The order is never sent; the real SDK runs the Alipay payment flow and returns its
		// outcome.
		String status = sResultStatus;
		String memo;
		if ("9000".equals(status))
			memo = "";
		else if ("8000".equals(status))
			memo = "正在处理中";
		else if ("6001".equals(status))
			memo = "用户中途取消";
		else
			memo = "订单支付失败";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
	}

	public boolean checkAccountIfExist() {
		return true;
	}
}
