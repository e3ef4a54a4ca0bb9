// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: plays the WeChat app, which answers every payment UNPAID.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

	private static final String EXTRA_TYPE = "wx.command_type";
	private static final String EXTRA_ERR_CODE = "wx.err_code";

	private static volatile int sPayErrCode = BaseResp.ErrCode.ERR_COMM;

	/** Test only: the errCode the stand-in WeChat answers to later PayReqs (ERR_COMM until set). */
	public static void answerForTest(int errCode) {
		sPayErrCode = errCode;
	}

	/**
	 * Ignores appId and checkSignature here, so, unlike the SDK, no app id is kept and WeChat's
	 * signature is never checked.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		public int getWXAppSupportAPI() {
			// Always reports payment support here, even when WeChat is not installed, where the
			// SDK gives 0.
			return Build.PAY_SUPPORTED_SDK_INT;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		/** Answers a PayReq as WeChat does: opens the app's own <package>.wxapi.WXPayEntryActivity with the response. */
		public boolean sendReq(BaseReq req) {
			// Any request other than a PayReq gets false here, while the SDK also passes other
			// requests, such as sharing, to WeChat.
			if (!(req instanceof PayReq))
				return false;
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, sPayErrCode);
			context.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX)
				return false;
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
