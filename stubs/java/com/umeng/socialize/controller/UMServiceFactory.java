// Stand-in for the Umeng share SDK's service factory.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	/**
	 * A new share service; the descriptor names the app's share module.
	 */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
