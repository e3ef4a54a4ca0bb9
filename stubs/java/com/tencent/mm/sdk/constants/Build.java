// Stand-in for the WeChat SDK's com.tencent.mm.sdk.constants.Build (API level constants).
package com.tencent.mm.sdk.constants;

public final class Build {

	/** Lowest WeChat API level (0x22000001) that supports payment. */
	public static final int PAY_SUPPORTED_SDK_INT = 570425345;
}
