// Stand-in for the Umeng share SDK's platform list (only the platforms the game shares to).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA
}
