// Stand-in for the Umeng share SDK's base of platform handlers.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {
	/**
	 * The platform this handler posts to.
	 */
	public abstract SHARE_MEDIA getTargetPlatform();
}
