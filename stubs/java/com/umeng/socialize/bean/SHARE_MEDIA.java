// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
