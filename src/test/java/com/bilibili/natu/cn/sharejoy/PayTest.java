/*
 * Exercises payment from the engine's side: setting the zone, buying a product, and how the
 * outcome of the cashier page and the payment library is reported. buyOnTheCashierPage logs in,
 * sets the zone and buys, then waits for PaymentActivity's web view to load a URL. pressPay
 * fetches that page, pulls out its order string and calls the web view's android interface the way
 * the page's button would. PayTask.setPaid decides whether the payment succeeds, and stopServer
 * resets it after each test. Each outcome is read from the debug log and from the second report
 * the server receives; the first report is the login.
 */
package com.bilibili.natu.cn.sharejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.obratix.android.activity.LoadingActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.model.CoreModel;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PayTest extends GameTestBase {

	@Test
	public void zoneIsKeptForPaymentAndSentForTheLoggedInUser() {
		String uid = logIn("rabbit", "secret1");
		Thatrabbit.setNotifyZone("s1", "一区", "r9", "兔子");
		// setNotifyZone keeps the role and server id on CoreModel for later payments, and also
		// sends the zone to the server under the logged-in uid.
		assertEquals("兔子", CoreModel.role);
		assertEquals("s1", CoreModel.serverId);
		waitFor(() -> !server.zones.isEmpty());
		Map<String, String> zone = server.zones.get(0);
		assertEquals(uid, zone.get("uid"));
		assertEquals("s1", zone.get("server_id"));
		assertEquals("一区", zone.get("server_name"));
		assertEquals("r9", zone.get("role_id"));
		assertEquals("兔子", zone.get("role_name"));
	}

	/** Logs in, sets the zone and buys; returns the payment screen once its cashier page loads. */
	private PaymentActivity buyOnTheCashierPage() {
		logIn("rabbit", "secret1");
		Thatrabbit.setNotifyZone("s1", "一区", "r9", "兔子");
		Thatrabbit.buyPayProduct(6, 60, "60钻石", "diamond60");
		PaymentActivity pay = nextScreen(PaymentActivity.class);
		// nextScreen builds the activity before its web view has loaded anything; waiting for a
		// loaded URL makes sure the cashier address is known.
		waitFor(() -> shadowOf(webView(pay)).getLastLoadedUrl() != null);
		return pay;
	}

	private static WebView webView(PaymentActivity pay) {
		return pay.findViewById(R.id.obratix_webView);
	}

	/** Plays the cashier page: loads it and presses its button, which calls the app's interface. */
	private static void pressPay(PaymentActivity pay) throws Exception {
		String url = shadowOf(webView(pay)).getLastLoadedUrl();
		// The URL must name order BS1, the alipay SDK and some access key. The URL is passed as
		// the message, so a failure shows what was loaded.
		assertTrue(url, url.matches("http://localhost:18082/cashier\\?order_no=BS1&supportSdk=alipay&accessKey=\\w+"));
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes next() return the whole stream as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The page embeds the order as a quoted JavaScript string; group 1 is passed on unchanged.
		Matcher order = Pattern.compile("var order = '(.*)';").matcher(page);
		assertTrue(page.contains("window.android.startPaySdk('alipay'") && order.find());
		Object android = shadowOf(webView(pay)).getJavascriptInterface("android");
		// The shadow returns only the interface object, so its method is found by reflection;
		// setAccessible lets the call go through even when the class is not public.
		Method startPaySdk = android.getClass().getMethod("startPaySdk", String.class, String.class, String.class);
		startPaySdk.setAccessible(true);
		startPaySdk.invoke(android, "alipay", "stub", order.group(1));
	}

	private Map<String, String> payReport() {
		// Report 0 is the login, so the payment report is at index 1. Its fee and game money must
		// match buyPayProduct(6, 60, ...), and its role must match the zone set earlier.
		waitFor(() -> server.reports.size() == 2);
		Map<String, String> report = server.reports.get(1);
		assertEquals("pay", report.get("actionname"));
		assertEquals("6", report.get("total_fee"));
		assertEquals("60", report.get("game_money"));
		assertEquals("兔子", report.get("role"));
		return report;
	}

	@Test
	public void paidOrderSucceeds() throws Exception {
		PaymentActivity pay = buyOnTheCashierPage();
		// This must be set before pressPay, because the payment outcome is decided when
		// startPaySdk runs.
		PayTask.setPaid(true);
		pressPay(pay);
		waitForLog("DEBUG", " share joy pay onSuccess");
		assertTrue(pay.isFinishing());
		// A paid order reports code 9000, while the failed and cancelled cases below report 1001
		// and 6001.
		assertEquals("9000", payReport().get("code"));
	}

	@Test
	public void unpaidOrderFails() throws Exception {
		PaymentActivity pay = buyOnTheCashierPage();
		pressPay(pay);
		String failed = waitForLog("DEBUG", " share joy onFailed\npayOutTradeNo: ");
		// Without setPaid the listener fails with error 1000, while the server report carries
		// 1001.
		assertTrue(failed, failed.contains("ErrorCode : 1000\nErrorMessage : 支付宝交易失败"));
		assertEquals("1001", payReport().get("code"));
	}

	@Test
	public void quittingThePaymentFails() {
		PaymentActivity pay = buyOnTheCashierPage();
		// The close button asks first, and confirming gives up the payment.
		click(pay, R.id.obratix_title_close);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("交易尚未完成，确定放弃？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String failed = waitForLog("DEBUG", " share joy onFailed\npayOutTradeNo: ");
		assertTrue(failed, failed.contains("ErrorMessage : 用户取消交易"));
		assertEquals("6001", payReport().get("code"));
	}

	@Test
	public void payingBeforeTheZoneIsSetIs8001() {
		logIn("rabbit", "secret1");
		Thatrabbit.buyPayProduct(6, 60, "60钻石", "diamond60");
		// Buying before setNotifyZone fails with 8001 and opens no payment screen.
		assertTrue(waitForLog("DEBUG", " share joy onError").contains("ErrorCode : 8001"));
		assertEquals(null, shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void payingWhenLoggedOutShowsTheLoginDialogAnd3001() {
		logIn("rabbit", "secret1");
		Thatrabbit.setNotifyZone("s1", "一区", "r9", "兔子");
		// Logout starts the loading screen; nextScreen consumes it so that the next started
		// activity is the payment one.
		Thatrabbit.userLogout();
		nextScreen(LoadingActivity.class);
		waitForLog("DEBUG", " share joy logout onSuccess");

		Thatrabbit.buyPayProduct(6, 60, "60钻石", "diamond60");
		// Without a login the payment screen still opens and then shows a dialog asking to log in;
		// confirming it fails the listener with 3001.
		nextScreen(PaymentActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("充值前请先登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitForLog("DEBUG", " share joy onFailed").contains("ErrorCode : 3001"));
	}
}
