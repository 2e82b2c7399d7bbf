// Stand-in for the Umeng share SDK's configuration: the process-wide list of platform handlers,
// one per platform.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();

	private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	/**
	 * Registers the handler for its platform, replacing any handler registered before.
	 */
	public void setSsoHandler(UMSsoHandler handler) {
		mHandlers.put(handler.getTargetPlatform(), handler);
	}

	/**
	 * The handler registered for the platform, or null.
	 */
	public UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
		return mHandlers.get(platform);
	}
}
