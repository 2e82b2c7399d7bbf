/*
 * Drives the login screen from the engine's side, then checks what the game hears back and what
 * the server records. Thatrabbit.userLogin(7, 8) opens Login_RegActivity. The two numbers come
 * back as Lua function handles in the bridge log: 7 carries a successful login and 8 carries the
 * cancel message, and each is released afterwards. Results are read from three places: lines
 * logged under the bridge tag, toasts, and the report maps the server keeps. The cases are a plain
 * login, refusals by the form and by the server, one-click login with a stored account, switching
 * user, an activation code, a coupon shown before the login ends, and the network dialog when
 * offline.
 */
package com.bilibili.natu.cn.sharejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.obratix.android.ObraTixLoader;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.model.UserModel;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTestBase {
	/**
	 * Tag under which the bridge calls are logged; the tests compare whole messages logged under
	 * it.
	 */
	private static final String LUA = "Cocos2dxLuaJavaBridge";

	/**
	 * Builds the exact line expected for a successful login on handle 7. The uid appears as both
	 * userID and channelUID, and the trailing space is part of the logged line. For uid 5 the JSON
	 * holds "5" in both places.
	 */
	private static String luaLogin(int uid) {
		return "callLuaFunctionWithString 7 {\"userID\":\"" + uid + "\",\"status\":true,\"channelUID\":\"" + uid + "\"} ";
	}

	/**
	 * userLogin only starts the screen; nextScreen waits for that intent and builds the activity
	 * from it.
	 */
	private Login_RegActivity openLogin() {
		Thatrabbit.userLogin(7, 8);
		return nextScreen(Login_RegActivity.class);
	}

	private static void submit(Login_RegActivity screen, String name, String password) {
		type(screen, R.id.obratix_edit_username_login, name);
		type(screen, R.id.obratix_edit_password_login, password);
		click(screen, R.id.obratix_buttonLogin);
	}

	@Test
	public void loginHandsTheUidToLuaAndReportsIt() {
		int uid = server.register("rabbit", "secret1");
		startGame();
		Login_RegActivity screen = openLogin();
		assertTrue(shown(screen, R.id.obratix_loginLayout));
		submit(screen, "rabbit", "secret1");

		// waitForLog returns the first matching line, so this also proves that the first call on
		// handle 7 carried this uid.
		assertEquals(luaLogin(uid), waitForLog(LUA, "callLuaFunctionWithString"));
		assertEquals("releaseLuaFunction 7", waitForLog(LUA, "releaseLuaFunction"));
		assertTrue(screen.isFinishing());
		// The uid is also stored through UserModel, which a later one-click login reads.
		assertEquals(String.valueOf(uid), new UserModel(game).get("uid"));

		// The report may reach the server after the Lua call, so the test waits for it instead of
		// reading the list at once.
		waitFor(() -> !server.reports.isEmpty());
		Map<String, String> report = server.reports.get(0);
		assertEquals("login", report.get("actionname"));
		assertEquals("0", report.get("res"));
		assertEquals("rabbit", report.get("account"));
		assertEquals(String.valueOf(uid), report.get("uid"));
		assertEquals(android.os.Build.MODEL, report.get("model"));
		assertEquals("1.3.1", report.get("sdk_ver"));
		assertTrue(report.containsKey("net") && report.containsKey("operators"));
	}

	@Test
	public void badFieldsAndRefusedLoginsShowTheirToastAndDoNotLogIn() {
		server.register("rabbit", "secret1");
		startGame();
		Login_RegActivity screen = openLogin();
		// Each row holds a name, a password and the toast expected. Only the last two reach the
		// server, as the two reports checked below confirm. Each submit waits for its toast
		// because the server refusals arrive later.
		String[][] cases = {
				{ "", "secret1", "请输入用户名" },
				{ "a", "secret1", "用户名格式不正确，请输入正确的用户名" },
				{ "rabbit", "", "请输入密码" },
				{ "rabbit", "12", "密码格式不正确，请输入正确的密码" },
				{ "nobody", "secret1", "登录失败: 用户不存在" },
				{ "rabbit", "wrong12", "登录失败: 密码不符" } };
		for (String[] c : cases) {
			submit(screen, c[0], c[1]);
			waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertFalse(screen.isFinishing());
		assertTrue(logs(LUA).isEmpty());
		assertEquals(null, new UserModel(game).get("uid"));
		// Only the two refused logins are reported, and the second one, the wrong password,
		// carries code 1210.
		waitFor(() -> server.reports.size() == 2);
		assertEquals("1210", server.reports.get(1).get("code"));

		// Backing out cancels the login: handle 8 gets the cancel message, then handles 8 and 7
		// are released in that order, and nothing is sent on 7.
		screen.onBackPressed();
		waitFor(() -> logs(LUA).size() == 3);
		assertEquals(Arrays.asList("callLuaFunctionWithString 8 用户取消登录", "releaseLuaFunction 8",
				"releaseLuaFunction 7"), logs(LUA));
	}

	@Test
	public void oneClickLoginRefreshesAnExpiredToken() throws Exception {
		String uid = logIn("rabbit", "secret1");
		UserModel stored = new UserModel(game);
		// An expire time of 1 ms after the epoch is long past, so the one-click login has to
		// refresh the token; the check at the end requires the new expiry to lie in the future.
		stored.put("expire_times", "1");
		server.offerCoupon("rabbit", "新手礼包", "金币", "x100");

		// With a stored login the screen opens on the one-click layout instead of the form.
		Login_RegActivity screen = openLogin();
		assertTrue(shown(screen, R.id.obratix_oneClickLoginLayout));
		assertFalse(shown(screen, R.id.obratix_loginLayout));
		assertEquals("已登录享游账号: rabbit",
				text(screen, R.id.obratix_textview_oneClickLogin_Info));
		Button start = screen.findViewById(R.id.obratix_button_oneClickLogin);
		assertEquals("开始游戏", start.getText().toString());
		start.performClick();
		waitFor(() -> shown(screen, R.id.obratix_couponLayout));
		click(screen, R.id.obratix_button_coupon);

		// Each login logs three bridge lines, so after logIn and this login there are six, and
		// index 3 is the first line of this login.
		waitFor(() -> logs(LUA).size() == 6);
		assertEquals(luaLogin(Integer.parseInt(uid)), logs(LUA).get(3));
		assertTrue(Long.parseLong(stored.get("expire_times")) > System.currentTimeMillis());
		assertTrue(ObraTixLoader.utils.checkIsLogined(game));
		// Once the coupon is accepted the server offers none, so getCoupon returns null.
		assertEquals(null, ObraTixLoader.authApi.getCoupon(game, uid, "rabbit", 1));
	}

	@Test
	public void switchUserGoesToTheLoginForm() {
		logIn("rabbit", "secret1");
		Login_RegActivity screen = openLogin();
		// Switch user shows the form with the last account name already filled in.
		click(screen, R.id.obratix_textview_oneClickLogin_switchUser);
		assertTrue(shown(screen, R.id.obratix_loginLayout));
		assertFalse(shown(screen, R.id.obratix_oneClickLoginLayout));
		assertEquals("rabbit",
				text(screen, R.id.obratix_edit_username_login));
	}

	@Test
	public void accountThatNeedsActivationLogsInWithAValidCode() throws Exception {
		// The server made in freshStart is replaced by one that accepts the code ACT-1; the new
		// server uses the same configured port, so the first one is stopped before it starts.
		server.stop();
		startServer("ACT-1");
		int uid = server.register("rabbit", "secret1");
		startGame();
		Login_RegActivity screen = openLogin();
		submit(screen, "rabbit", "secret1");
		waitFor(() -> shown(screen, R.id.obratix_activateLayout));
		assertFalse(shown(screen, R.id.obratix_loginLayout));

		// An empty code is refused on the screen itself, so the toast is checked without waiting.
		click(screen, R.id.obratix_button_activate);
		assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.obratix_edit_activate, "ACT-2");
		click(screen, R.id.obratix_button_activate);
		// A wrong code reaches the server and fails, which leaves the screen open for another try.
		waitFor(() -> "激活失败: 其他错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		type(screen, R.id.obratix_edit_activate, "ACT-1");
		click(screen, R.id.obratix_button_activate);
		assertEquals(luaLogin(uid), waitForLog(LUA, "callLuaFunctionWithString"));
	}

	@Test
	public void offeredCouponIsShownAndAcceptedBeforeTheLoginEnds() throws Exception {
		int uid = server.register("rabbit", "secret1");
		server.offerCoupon("rabbit", "新手礼包", "金币", "x100");
		startGame();
		Login_RegActivity screen = openLogin();
		submit(screen, "rabbit", "secret1");
		// The coupon is shown before anything goes to the bridge; the log stays empty until the
		// coupon button is pressed.
		waitFor(() -> shown(screen, R.id.obratix_couponLayout));
		assertEquals("新手礼包", text(screen, R.id.obratix_textview_coupon_title));
		assertEquals("金币x100", text(screen, R.id.obratix_textview_coupon_item));
		// Only the shape of the validity range is checked, two dates joined by a tilde, because
		// the dates themselves are not fixed by the test.
		assertTrue(text(screen, R.id.obratix_textview_coupon_time).matches("\\d{4}-\\d\\d-\\d\\d ~ \\d{4}-\\d\\d-\\d\\d"));
		assertTrue(logs(LUA).isEmpty());

		click(screen, R.id.obratix_button_coupon);
		assertEquals(luaLogin(uid), waitForLog(LUA, "callLuaFunctionWithString"));
		assertEquals(null, ObraTixLoader.authApi.getCoupon(game, String.valueOf(uid), "rabbit", 1));
	}

	@Test
	public void offlineLoginAndPayShowTheNetworkDialogThenReport2001() {
		logIn("rabbit", "secret1");
		Thatrabbit.setNotifyZone("s1", "一区", "r9", "兔子");
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the SDK sees no connection, so login and pay each show the
		// network dialog.
		shadowOf(cm).setActiveNetworkInfo(null);

		Thatrabbit.userLogin(7, 8);
		dismissNetworkDialog();
		// Closing the dialog makes the login listener fail with code 2001, which is read from the
		// debug log.
		assertTrue(waitForLog("DEBUG", " share joy onError\nErrorCode").contains("ErrorCode : 2001"));
		Thatrabbit.buyPayProduct(6, 60, "60钻石", "diamond60");
		dismissNetworkDialog();
		assertTrue(waitForLog("DEBUG", " share joy onError\npayOutTradeNo").contains("ErrorCode : 2001"));
		// Neither call starts a screen while offline.
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	/**
	 * Waits until the dialog is showing, checks its message, then presses the positive button to
	 * close it.
	 */
	private static void dismissNetworkDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接，请先连接到互联网", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
