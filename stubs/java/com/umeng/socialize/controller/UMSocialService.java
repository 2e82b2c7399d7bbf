// Stand-in for the Umeng share SDK's share service. It keeps the last content set for each platform
// and "posts" it through the handler registered for that platform by logging, under the tag
// "UMSocialService", "posted <PLATFORM> text=<text> title=<title> url=<url> image=<true|false>".
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
	private static final String TAG = "UMSocialService";
	private static final int CODE_SUCCESS = 200;
	private static final int CODE_ERROR = 40000;

	private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/**
	 * Sets the content for the content's platform, replacing the one set before.
	 */
	public void setShareMedia(BaseShareContent content) {
		mContents.put(content.getTargetPlatform(), content);
	}

	/**
	 * Posts the platform's content; the listener gets onStart, then onComplete with 200, or
	 * 40000 when the platform has no handler or no content.
	 */
	public void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content = mContents.get(platform);
		int code = CODE_ERROR;
		if (content != null && getConfig().getSsoHandler(platform) != null) {
			Log.i(TAG, "posted " + platform + " " + content);
			code = CODE_SUCCESS;
		}
		listener.onComplete(platform, code, new SocializeEntity());
	}

	/**
	 * Listeners are only the ones passed to postShare and are not kept, so there is nothing to drop.
	 */
	public void unregisterListener(SnsPostListener listener) {
	}
}
