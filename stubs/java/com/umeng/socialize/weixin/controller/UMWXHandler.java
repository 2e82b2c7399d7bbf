// Stand-in for the Umeng share SDK's WeChat handler: it posts to WeChat chat, or to moments once
// setToCircle(true) was called, and registers itself for that platform.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean mToCircle = false;

	/**
	 * The app ID and secret are WeChat's credentials for the app; the stand-in contacts no server.
	 */
	public UMWXHandler(Activity activity, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}

	/**
	 * Registers this handler for its platform, replacing the one registered before.
	 */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}
}
