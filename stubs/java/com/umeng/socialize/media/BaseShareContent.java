// Stand-in for the Umeng share SDK's share content: text, title, image and target url for one
// platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private final SHARE_MEDIA mPlatform;
	private String mText;
	private String mTitle;
	private String mTargetUrl;
	private UMImage mImage;

	protected BaseShareContent(SHARE_MEDIA platform) {
		mPlatform = platform;
	}

	/**
	 * The platform this content is posted to.
	 */
	public SHARE_MEDIA getTargetPlatform() {
		return mPlatform;
	}

	public void setShareContent(String text) {
		mText = text;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		mImage = image;
	}

	/**
	 * "text=<text> title=<title> url=<target url> image=<true when an image bitmap is attached>".
	 */
	@Override
	public String toString() {
		return "text=" + mText + " title=" + mTitle + " url=" + mTargetUrl + " image=" + (mImage != null && mImage.mBitmap != null);
	}
}
