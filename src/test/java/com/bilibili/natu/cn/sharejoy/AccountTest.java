/*
 * Drives the SDK through its public entry points and screens, then checks the listener results and
 * what is left in storage. After each call the test waits for the activity the SDK opens with
 * nextScreen and then for the listener with Recorder.await; the Recorder holds either data or
 * error. Stored fields are read and written through UserModel, so tests can set an expiry or a
 * partial account directly.
 */
package com.bilibili.natu.cn.sharejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.obratix.android.ObraTixLoader;
import com.obratix.android.activity.LoadingActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.model.UserModel;
import com.obratix.android.model.UserParcelable;

import org.junit.Test;

public class AccountTest extends GameTestBase {

	/**
	 * Returns once the listener has answered; the logged-in flag is under logined in its data.
	 */
	private Recorder isLogin() {
		Recorder result = new Recorder();
		Thatrabbit._gameSDK.isLogin(result);
		nextScreen(LoadingActivity.class);
		result.await();
		return result;
	}

	@Test
	public void logoutClearsTheAccountButKeepsNameAndRememberedPassword() {
		logIn("rabbit", "secret1");
		Thatrabbit.userLogout();
		nextScreen(LoadingActivity.class);
		// Waits for this log line so the stored account is read only after logout's callback ran.
		waitForLog("DEBUG", " share joy logout onSuccess");

		// Logout removes uid and token but keeps the name and original_password, which the next
		// login form is filled from.
		UserModel stored = new UserModel(game);
		assertNull(stored.get("uid"));
		assertNull(stored.get("access_token"));
		assertEquals("rabbit", stored.get("username"));
		assertEquals("secret1", stored.get("original_password"));

		Thatrabbit.userLogin(7, 8);
		Login_RegActivity screen = nextScreen(Login_RegActivity.class);
		// With a remembered account the normal login layout shows, not the one-click one.
		assertTrue(shown(screen, R.id.obratix_loginLayout));
		assertFalse(shown(screen, R.id.obratix_oneClickLoginLayout));
		assertEquals("rabbit", text(screen, R.id.obratix_edit_username_login));
		assertEquals("secret1", text(screen, R.id.obratix_edit_password_login));
	}

	@Test
	public void isLoginFollowsTheStoredAccountAndItsExpiry() {
		startGame();
		assertFalse(isLogin().data.getBoolean("logined"));
		logIn("rabbit", "secret1");
		assertTrue(isLogin().data.getBoolean("logined"));
		// An expiry one millisecond in the past is enough to end the login.
		new UserModel(game).put("expire_times", String.valueOf(System.currentTimeMillis() - 1));
		assertFalse(isLogin().data.getBoolean("logined"));
	}

	@Test
	public void userInfoGivesTheStoredAccountOr3002() {
		startGame();
		Recorder none = new Recorder();
		Thatrabbit._gameSDK.getUserInfo(none);
		nextScreen(LoadingActivity.class);
		none.await();
		// With no stored account the answer is an error, not data.
		assertEquals(3002, none.error.getErrorCode());

		String uid = logIn("rabbit", "secret1");
		Recorder info = new Recorder();
		Thatrabbit._gameSDK.getUserInfo(info);
		nextScreen(LoadingActivity.class);
		info.await();
		Bundle data = info.data;
		UserModel stored = new UserModel(game);
		assertEquals(uid, data.getString("uid"));
		assertEquals("rabbit", data.getString("username"));
		// Token and times come back exactly as the stored strings.
		assertEquals(stored.get("access_token"), data.getString("access_token"));
		assertEquals(stored.get("expire_times"), data.getString("expire_times"));
		assertEquals(stored.get("last_login_time"), data.getString("last_login_time"));
		assertEquals("http://localhost:18082/face/" + uid + ".png", data.getString("avatar"));
		assertEquals("http://localhost:18082/face/" + uid + "_s.png", data.getString("s_avatar"));
	}

	@Test
	public void storedAccountReadsBackOnlyWithUidAndToken() {
		startGame();
		IUtils utils = ObraTixLoader.utils;
		UserModel stored = new UserModel(game);
		stored.put("uid", "10001");
		stored.put("username", "rabbit");
		// A uid alone is not enough; getUserParcelable wants a token too.
		assertNull(utils.getUserParcelable(game));
		stored.put("access_token", "t0k3n");
		stored.put("expire_times", "4102444800000");
		stored.put("last_login_time", "1700000000000");

		UserParcelable user = utils.getUserParcelable(game);
		assertEquals(10001, user.uid);
		assertEquals("rabbit", user.username);
		assertEquals("t0k3n", user.access_token);
		assertEquals(4102444800000L, user.expire_in);
		assertEquals(1700000000000L, user.last_login_time);
		// The raw file named login must not hold the token's plain text in any key or value.
		assertFalse(game.getSharedPreferences("login", 0).getAll().toString().contains("t0k3n"));
	}

	@Test
	public void formRules() {
		startGame();
		IUtils utils = ObraTixLoader.utils;
		assertTrue(utils.checkPhone("13000000000"));
		assertFalse(utils.checkPhone("12000000000"));
		assertFalse(utils.checkPhone("1300000000"));
		assertTrue(utils.checkEmail("rabbit@qq.com"));
		assertFalse(utils.checkEmail("rabbit@qq"));
		assertFalse(utils.checkEmail("rabbit.qq.com"));
		// A name with Chinese characters and an underscore passes; email and phone forms pass via
		// their own rules.
		assertTrue(utils.checkAccount4Bili("兔子_01"));
		assertTrue(utils.checkAccount4Bili("rabbit@qq.com"));
		assertTrue(utils.checkAccount4Bili("13000000000"));
		assertFalse(utils.checkAccount4Bili("r"));
		assertFalse(utils.checkAccount4Bili("rab bit"));
		assertTrue(utils.checkPassword("secret1"));
		assertFalse(utils.checkPassword("12345"));
		assertFalse(utils.checkPassword("secret 1"));
		// 17 characters, one over the password limit.
		assertFalse(utils.checkPassword("12345678901234567"));
	}
}
