/*
 * Checks what starting the game activity sets up, and checks a handful of small SDK calls; each
 * test begins from the fresh start that GameTestBase gives it. Startup is judged only by its
 * effects: a device-token debug log line, the static activity references held by the keypad and
 * share classes, and the channel and app key put on CoreModel. The back-key test drives the quit
 * dialog through the main looper. The last test exercises code lookups, a custom toast, the
 * loading dialog, the device key and device info on the started activity.
 */
package com.bilibili.natu.cn.sharejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.ObraTixResult;
import com.obratix.android.model.CoreModel;
import com.obratix.android.utils.DeviceDefine;
import com.obratix.android.utils.DeviceInfo;
import com.obratix.android.utils.KeyUtils;
import com.obratix.android.utils.ToastUtil;
import com.obratix.android.widget.ObraTixLoading;
import com.vallafen.sdk.KeyPadEvent;
import com.vallafen.sdk.UmengShareSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameStartTest extends GameTestBase {

	@Test
	public void startSetsUpPushKeypadShareAndTheSdk() {
		startGame();
		// waitForLog returns the whole message, so the prefix is cut off to leave only the token;
		// the assertion below needs it to be non-empty, not any particular value.
		String token = waitForLog("DEBUG", "device_token :").substring("device_token :".length());
		assertTrue(token.length() > 0);
		// Both classes keep the current activity in a static field, so after setup it must hold
		// this very instance and not an earlier test's activity.
		assertSame(game, KeyPadEvent._curActivity);
		assertSame(game, UmengShareSDK._curActivity);
		assertEquals("1", CoreModel.channel);
		assertEquals(game.getString(R.string.app_key), CoreModel.appKey);
		// Compares the app's generated layout id with the one in the library's R class, so the
		// SDK's layouts resolve to the same resource ids the app was built with.
		assertEquals(R.layout.obratix_login_main, com.obratix.android.utils.R.layout.obratix_login_main);
	}

	@Test
	public void backKeyAsksBeforeQuittingAndCancelKeepsTheGame() {
		startGame();
		// The back key only posts the dialog; idling the main looper lets it appear before
		// getLatestAlertDialog is read.
		KeyPadEvent.onBackKeyPressed();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
		// The negative button is the cancel choice; afterwards the dialog must be gone while the
		// activity is not finishing, so the game keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void smallCallsGiveTheirValuesAndViews() {
		startGame();
		assertEquals(8001, Thatrabbit.getGameChannelId());
		assertSame(game, Thatrabbit.getContext());
		assertEquals("1.3.1", Thatrabbit._gameSDK.SdkVersion());
		// parseResult maps a known code to its message and, as the 9999 case shows, falls back to
		// a generic message for a code it does not know.
		assertEquals("用户名已经存在", ObraTixResult.parseResult("1201"));
		assertEquals("其他错误", ObraTixResult.parseResult("9999"));

		ToastUtil.showCustomToast(game, "欢迎", R.drawable.sharejoy_logo);
		View view = ShadowToast.getLatestToast().getView();
		assertEquals("欢迎", ((TextView) view.findViewById(R.id.obratix_id_toastText)).getText().toString());
		// getCreatedFromResId tells which drawable resource the toast image was built from, so
		// this confirms the icon passed to showCustomToast reached the view.
		assertEquals(R.drawable.sharejoy_logo,
				shadowOf(((ImageView) view.findViewById(R.id.obratix_id_toastImg)).getDrawable()).getCreatedFromResId());

		ObraTixLoading loading = new ObraTixLoading(game);
		// show and dismiss both take effect through the main looper here, so each is followed by
		// an idle before isShowing is checked.
		loading.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loading.isShowing());
		loading.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());

		// The key must be non-empty and stable: a second call on the same context has to return
		// the same string.
		String key = KeyUtils.getKey(game);
		assertNotEquals("", key);
		assertEquals(key, KeyUtils.getKey(game));
		assertEquals(Build.MODEL, new DeviceInfo(game).getVal(DeviceDefine.MODEL));
	}
}
