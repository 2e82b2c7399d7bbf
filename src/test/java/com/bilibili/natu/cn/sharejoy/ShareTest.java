/*
 * Writes a small PNG to the cache directory and shares it with share types 1 to 3 in turn. The
 * logs must show that each call posts once to the matching platform with the text, title, site URL
 * and an image.
 */
package com.bilibili.natu.cn.sharejoy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.vallafen.sdk.UmengShareSDK;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class ShareTest extends GameTestBase {

	@Test
	public void shareReachesTheChosenPlatform() throws Exception {
		startGame();
		File image = new File(game.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		String[] posts = { "posted WEIXIN text=跳跳 title=微信分享", "posted WEIXIN_CIRCLE text=跳跳 title=微信分享",
				"posted SINA text=跳跳 title=新浪微博分享" };
		// Each pass adds one line per tag, so after share type n there are n lines and the newest
		// sits at index n-1.
		for (int type = 1; type <= 3; type++) {
			UmengShareSDK.share("跳跳", image.getPath(), type);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(type, logs("UmengShare").size());
			assertEquals(posts[type - 1] + " url=http://www.share-site.example image=true",
					logs("UMSocialService").get(type - 1));
		}
	}
}
