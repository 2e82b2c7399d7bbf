/*
 * Shares a text and an image to WeChat, WeChat Moments or Sina Weibo through the Umeng social
 * service, which is shared by all callers. init must run first: it stores the activity, creates
 * the handler on the calling thread's looper, and registers Sina SSO and the two WeChat handlers.
 * share then stores the platform type in static state and sets content for all three platforms at
 * once. It posts SHARE so that shareSingle runs on the handler's thread, picks the platform and
 * posts the share.
 */
package com.vallafen.sdk;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bilibili.natu.cn.sharejoy.Thatrabbit;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareSDK {

	static UmengShareSDK _Instance = null;
	public static Thatrabbit _curActivity = null;
	public static Handler mHandler = null;
	
	String WX_AppID = null;
	String WX_AppSecret = null;

	public static UmengShareSDK getInstance() {
		if (_Instance == null) {
			_Instance = new UmengShareSDK();
		}
		return _Instance;
	}

	public void init(Thatrabbit act, String natu_wx_appid, String natu_wx_appsecret) {
		_curActivity = act;
		mHandler = new MainHandler();
		
		WX_AppID = natu_wx_appid;
		WX_AppSecret = natu_wx_appsecret;
		
		configPlatforms();
	}

	private void configPlatforms() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		addWXPlatform();
	}

	private void addWXPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(_curActivity, WX_AppID,
				WX_AppSecret);
		wxHandler.addToSocialSDK();
		// A second handler with the same app id and secret is registered with setToCircle(true),
		// so the Moments target is available as well.
		UMWXHandler wxCircleHandler = new UMWXHandler(_curActivity, WX_AppID,
				WX_AppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

    /**
     * Only the SHARE message is acted on. Any other what value is ignored.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	switch( msg.what ) {
        		case SHARE:
        			shareSingle();
        			break;
            }
        }
    }
    
	public static final byte SHARE = 0x00;
	// 소셜 관련
	public final static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Read by shareSingle: 1 selects WEIXIN, 2 WEIXIN_CIRCLE and 3 SINA. Any other value,
	 * including the default 0, keeps WEIXIN.
	 */
	static int _shareType = 0;
	/**
	 * Holds the listener for the share in progress, so it can be unregistered before the next
	 * share or when the share completes.
	 */
	private SocializeListeners.SnsPostListener mSnsListener = null;
	
	/**
	 * Content is set for every platform, not just the chosen one, and each block decodes the image
	 * file again.
	 */
	private static void setShareContent(String text, String imagePath) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(text);
		weixinContent.setTitle("微信分享");
		weixinContent.setShareMedia(new UMImage(_curActivity, BitmapFactory.decodeFile(imagePath)));
		weixinContent.setTargetUrl("http://www.share-site.example");
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(text);
		circleMedia.setTitle("微信分享");
		circleMedia.setShareMedia(new UMImage(_curActivity, BitmapFactory.decodeFile(imagePath)));
		circleMedia.setTargetUrl("http://www.share-site.example");
		mController.setShareMedia(circleMedia);

		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle("新浪微博分享");
		sinaContent.setShareImage(new UMImage(_curActivity, BitmapFactory.decodeFile(imagePath)));
		sinaContent.setTargetUrl("http://www.share-site.example");
		sinaContent.setShareContent(text);
		mController.setShareMedia(sinaContent);
	}
	
	private void shareSingle() {
		
		SHARE_MEDIA platformTypes = SHARE_MEDIA.WEIXIN;

		switch (_shareType) {
		case 1:
			platformTypes = SHARE_MEDIA.WEIXIN;
			break;
		case 2:
			platformTypes = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;
		case 3:
			platformTypes = SHARE_MEDIA.SINA;
			break;
		}
		// Removes the listener of an earlier share that has not completed, so only one listener
		// stays registered.
		if (mSnsListener != null) {
			mController.unregisterListener(mSnsListener);
			mSnsListener = null;
		}

		mSnsListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Log.v("UmengShare", "分享开始");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// eCode is not read, so the listener unregisters itself on any completion.
				if (mSnsListener != null) {
					mController.unregisterListener(mSnsListener);
					mSnsListener = null;
				}
			}
		};

		mController.postShare(_curActivity, platformTypes, mSnsListener);
	}
	
	/**
	 * mHandler is created only in init, so init must have run before share is called.
	 */
	public static void share(String content, String imagePath, int type) {
		// Type and content stay in shared state until the handler runs, so the handler shares the
		// values from the last call.
		_shareType = type;
		setShareContent(content, imagePath);
		mHandler.sendEmptyMessage(SHARE);
	}
}
