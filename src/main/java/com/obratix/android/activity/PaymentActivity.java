/*
 * Runs a checkout web page for one order and reports how it ends through the shared static maps in
 * ObraTixHelper, keyed by the caller's process id. onCreate copies merchant settings from the
 * intent into CoreModel and builds a CollectApi. checkLogin then either reports "not logged in" or
 * sets up the WebView and runs doPaySubmit, which gets a page URL and a server order number in the
 * background and loads that URL. The page ends the flow by opening a payment-result URL, or it
 * hands an order string to the Alipay SDK through the "android" JavaScript bridge or a
 * quickpay_alipay URL, whose answer comes back through mHandler. Exits go through onSuccess or
 * onFailure, which store a result string in resultMap, report through collectApi.pay and call
 * finishing to wake the waiting caller and close the activity.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obratix.android.ObraTixLoader;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.CollectApi;
import com.obratix.android.helper.ObraTixHelper;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.CoreModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.R;
import com.obratix.android.utils.ToastUtil;

/**
 * 支付宝支付Android WebView 适配方案
 * 		1.通过增加javascript外部接口的方案，让js能够直接访问到Android的原生能力,然后在JS中调用此能力来实现页面的跳转;
 * 		2. Android 可以直接拦截到此请求并进行解析;
 */
public class PaymentActivity extends Activity {
	/**
	 * Message codes for mHandler: onAlipay sends RQF_PAY, and handleMessage parses RQF_PAY and
	 * RQF_LOGIN the same way.
	 */
	public static final int RQF_PAY = 1;
	public static final int RQF_LOGIN = 2;
	public static final int RQF_CODE = 128;
	/**
	 * Built in onCreate from the intent's server, merchant and app ids; onSuccess and onFailure
	 * report each outcome through it.
	 */
	private CollectApi collectApi;
	/**
	 * Dismissed and cleared on the order-failure path and in onDestroy.
	 */
	private ProgressDialog pbd;
	private WebView wv;
	private Context mContext;
	private ImageButton btnClose;
	private TextView title;
	/**
	 * out_trade_no comes from the caller's PayRequest; bs_trade_no is the server's order number,
	 * set in onPostExecute, and both go into the success result string.
	 */
	private String out_trade_no;
	private String bs_trade_no;
	private Bundle bundle;
	/**
	 * These order fields are copied from PayRequest as strings and reused by buildOrder and
	 * collectApi.pay; the defaults stay if parsing in onCreate throws.
	 */
	private String total_fee = "0";
	private String username = "";
	private String role = "";
	private String game_money = "0";
	private String subject = "";
	private LinearLayout linearLayoutLoad, webLinearLayout, errorLinearLayout;
	private PayRequest payRequest;
	/**
	 * Set by onReceivedError and cleared by the dialog's redo button; while it is set,
	 * onLoadResource leaves the error panel showing.
	 */
	private boolean webviewErrorReceived = false;
	private Button btnRetry;
	/**
	 * Key into ObraTixHelper.resultMap and lockMap that ties this activity to the caller waiting
	 * for its result.
	 */
	private int callingpid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obratix_activity_payment);
		mContext = this;
		bundle = getIntent().getExtras();
		// Read before the try block, so the result and lock keys exist even if the rest of the
		// extras fail to parse.
		callingpid = bundle.getInt("CallingPid");
		LogUtils.d("callingpid:" + callingpid);
		try {
			// CoreModel fields are static, so these values replace the settings for the whole
			// process.
			CoreModel.appId = bundle.getString("appId");
			CoreModel.channel = bundle.getString("channel");
			CoreModel.serverId = bundle.getString("serverId");
			CoreModel.merchantId = bundle.getString("merchantId");
			CoreModel.key = bundle.getString("key");
			CoreModel.appKey = bundle.getString("appKey");
			// Drops any old result for this caller so that only this payment's outcome is read
			// back.
			ObraTixHelper.resultMap.remove(callingpid);
			payRequest = bundle.getParcelable("request");
			out_trade_no = payRequest.out_trade_no;
			String server_id = bundle.getString("serverId");
			String merchant_id = bundle.getString("merchantId");
			String app_id = bundle.getString("appId");
			String uid = String.valueOf(payRequest.uid);
			String ver = payRequest.version;
			String channel_id = bundle.getString("channel");
			String platform = CoreModel.platform;
			String type = CoreModel.type;
			// Numeric amounts are turned into strings, e.g. money 6 gives "6".
			total_fee = String.valueOf(payRequest.money);
			username = payRequest.username;
			role = payRequest.role;
			game_money = String.valueOf(payRequest.game_money);
			subject = payRequest.item_name;
			collectApi = new CollectApi(mContext, server_id, merchant_id, app_id, uid, type, ver, channel_id, platform);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		// Runs even when the parsing above throws, so the caller's old entry is cleared before any
		// UI appears.
		ObraTixHelper.resultMap.remove(callingpid);
		wv = (WebView) findViewById(R.id.obratix_webView);
		btnClose = (ImageButton) findViewById(R.id.obratix_title_close);
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQuitConfirmDialog();

			}
		});
		title = (TextView) findViewById(R.id.obratix_title_content);
		title.setText("充值");
		linearLayoutLoad = (LinearLayout) findViewById(R.id.obratix_layoutLoading);
		webLinearLayout = (LinearLayout) findViewById(R.id.obratix_layoutWeb);
		errorLinearLayout = (LinearLayout) findViewById(R.id.obratix_errorLinearLayout);
		btnRetry = (Button) findViewById(R.id.obratix_id_ErrorRetry);
		btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry shows the WebView and the loading panel again, hides the error panel and
				// reloads the current page.
				wv.setVisibility(View.VISIBLE);
				linearLayoutLoad.setVisibility(View.VISIBLE);
				errorLinearLayout.setVisibility(View.GONE);
				wv.reload();
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				PaymentActivity.this.setProgress(progress * 1000);
				try {
					// The loading panel stays visible until progress reaches 100.
					if (progress == 100) {
						linearLayoutLoad.setVisibility(View.GONE);
					} else {
						linearLayoutLoad.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});

				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;

			};

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("温馨提示");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			};
		});
		// Called last so that every view field used by the next steps is already bound.
		checkLogin();
	}

	/**
	 * Reads the stored login state; without a login, the only way out is the dialog's OK button,
	 * which stores error 3001 and closes.
	 */
	private void checkLogin() {
		if (!ObraTixLoader.utils.checkIsLogined(mContext)) {
			AlertDialog.Builder tDialog = new AlertDialog.Builder(mContext);
			tDialog.setIcon(R.drawable.obratix_icon_info);
			tDialog.setTitle("提示");
			tDialog.setMessage("充值前请先登录");
			tDialog.setCancelable(false);
			tDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					ObraTixHelper.resultMap.put(callingpid, "{result:-1,error_code:3001,error_msg:用户未登录或登录已超时}");
					finishing();
				}
			});
			tDialog.show();
		} else {
			// initView runs first so that the bridge and WebViewClient are installed before
			// doPaySubmit loads the order page.
			initView();
			doPaySubmit();
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and asks whether to abandon the payment only at the
		// first page.
		if (wv.canGoBack()) {
			wv.goBack();
		} else {
			showQuitConfirmDialog();
		}
	}

	/**
	 * Calls buildOrder off the main thread and expects an array whose [0] is the page URL and [1]
	 * the server order number.
	 */
	private void doPaySubmit() {
		new AsyncTask<String, String, String[]>() {
			String error = "";
			int errorCode = 0;

			@Override
			protected String[] doInBackground(String... params) {
				String[] order = null;
				try {
					// Starts from the request's uid and switches to the stored user's uid when it
					// is non-zero, e.g. request uid 42 and stored uid 77 give "77", stored uid 0
					// keeps "42".
					String mid = String.valueOf(payRequest.uid);
					UserParcelable user = ObraTixLoader.utils.getUserParcelable(PaymentActivity.this);
					if (user != null) {
						if (user.uid != 0) {
							mid = String.valueOf(user.uid);
						}
					}
					UserParcelable mUser = ObraTixLoader.utils.getUserParcelable(mContext);
					order = ObraTixLoader.authApi.buildOrder(PaymentActivity.this, mUser.access_token, String.valueOf(payRequest.uid), mid, username, role, out_trade_no, total_fee, game_money, subject,
							payRequest.item_desc, payRequest.extension_info);
				} catch (ObraTixExceptionCode e) {
					// Only ObraTixExceptionCode is caught here; it leaves order null and keeps a
					// ready-made result string and code for onPostExecute.
					e.printStackTrace();
					errorCode = e.mCode;
					error = "{result:-1,error_code:" + e.mCode + ",error_msg:" + e.getMessage() + "}";
				}
				return order;
			}

			@Override
			protected void onPostExecute(String[] order) {
				// A null array or one with fewer than two items fails with code 2001, unless the
				// background step stored its own error; the toast shows errorCode, which is 0 when
				// no exception was caught.
				if ((order == null) || (order.length < 2)) {
					if (pbd != null) {
						pbd.dismiss();
						pbd = null;
					}
					String result = "{result:-1,error_code:2001,error_msg:服务器返回数据异常}";
					if (error != null && error.length() > 0) {
						result = error;
					}
					ObraTixHelper.resultMap.put(callingpid, result);
					finishing();
					ToastUtil.showCustomToast(mContext, "下单失败" + errorCode);
				} else {
					String url = order[0];
					String bs_order = order[1];
					UserParcelable mUser = ObraTixLoader.utils.getUserParcelable(mContext);
					// The parameters are appended with '&', so the server URL is expected to carry
					// a query string already.
					url = url + "&supportSdk=alipay";
					if (mUser != null) {
						url = url + "&accessKey=" + mUser.access_token;
					}
					bs_trade_no = bs_order;
					wv.loadUrl(url);
				}
			}
		}.execute("");
	}

	/**
	 * Exposes an object to page script as window.android; startPaySdk acts only for channelType
	 * "alipay" and passes data to onAlipay as the order string.
	 */
	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initView() {

		initWebView();
		wv.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void startPaySdk(String channelType, String seller, String data) {
				if (channelType.equals("alipay")) {
					// 支付宝支付
					onAlipay(data);
				}
			}
		}, "android");

		wv.setWebViewClient(new WebViewClient() {
			// Holds the first URL seen by shouldOverrideUrlLoading; a later navigation to the same
			// URL, compared ignoring case, is treated as a back press.
			public String firstLoadUrl = null;

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				wv.setVisibility(View.GONE);
				errorLinearLayout.setVisibility(View.VISIBLE);
				webviewErrorReceived = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				builder.setIcon(CoreModel.isBiliSdk ? R.drawable.bili_small_logo : R.drawable.sharejoy_logo);
				builder.setTitle(R.string.alipay_confirm_title);
				builder.setMessage(R.string.obratix_network_error);
				builder.setPositiveButton(R.string.alipay_redo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						wv.reload();
						webviewErrorReceived = false;
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						onFailure("网络较差用户关闭", 1000);

					}
				});

				builder.setNegativeButton(R.string.closetitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onFailure("网络较差用户关闭", 1000);
					}
				});

				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();

				LogUtils.d("onReceivedError: " + description + "\nfailingUrl: " + failingUrl);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (!webviewErrorReceived) {

					wv.setVisibility(View.VISIBLE);
					errorLinearLayout.setVisibility(View.GONE);

				}
				LogUtils.d("url onLoadResource:" + url);
				// Result URLs are also checked as resources load, so a result URL loaded as a
				// sub-resource ends the flow too: a path containing "success" calls onSuccess, and
				// one containing "failure" calls onFailure with the error_msg query value.
				if (url.startsWith("http://bilipaymentresult")) {
					Uri uri = Uri.parse(url);
					if (uri.getPath().contains("success")) {
						onSuccess();
					}
					if (uri.getPath().contains("failure")) {
						onFailure(uri.getQueryParameter("error_msg"), 1000);
					}

					LogUtils.d("onLoadResource ---> Url = " + url);
				} else {
					super.onLoadResource(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.d("onshouldOverrideUrlLoading ---> url = " + url);
				boolean handled = true;

				if (firstLoadUrl == null) {
					firstLoadUrl = url;
				} else if (firstLoadUrl.equalsIgnoreCase(url)) {
					onBackPressed();
					return handled;
				}
				wv.setVisibility(View.VISIBLE);
				errorLinearLayout.setVisibility(View.GONE);
				if (url.startsWith("http://bilipaymentresult")) {
					Uri uri = Uri.parse(url);
					if (uri.getPath().contains("success")) {
						return onSuccess();
					}
					if (uri.getPath().contains("failure")) {
						return onFailure(uri.getQueryParameter("error_msg"), 1000);
					}
				}
				// 支付宝快捷支付地址，后面是Base64编码的订单信息
				if (url.startsWith("http://quickpay_alipay:")) {
					// The text after the prefix is the Base64-encoded Alipay order string.
					String srcString = url.replace("http://quickpay_alipay:", "");
					// On API levels above 18, one trailing '/' is removed before decoding, e.g.
					// "abc=/" has length 5 and its last '/' at 4, so it becomes "abc=".
					if (Build.VERSION.SDK_INT > 18) {
						LogUtils.d("Android SDK VERSION: " + Build.VERSION.SDK_INT);
						int strLength = srcString.length();
						if (strLength == srcString.lastIndexOf("/") + 1) {
							LogUtils.d("最后一个字符是 '/'");
							srcString = srcString.substring(0, strLength - 1);
							LogUtils.d("srcString ---> " + srcString);
						} else {
							LogUtils.d("最后一个字符不是 '/'");
						}
					}

					byte[] b = Base64.decode(srcString, Base64.DEFAULT);
					String alipayUrl = new String(b);
					// A decode that yields an empty string is reported as an Alipay failure with
					// code 1001.
					if (alipayUrl != null && !"".equals(alipayUrl)) {
						LogUtils.d("returnUrl: " + alipayUrl);
						handled = onAlipay(alipayUrl);
					} else {
						onFailure("支付宝交易失败", 1001);
					}
				} else {
					view.loadUrl(url);
				}
				return handled;
			}
		});
	}

	/**
	 * Reports status 0 and code 9000 to collectApi, and returns true so that URL handlers can
	 * return it as "handled".
	 */
	public boolean onSuccess() {
		ObraTixHelper.resultMap.put(callingpid, "{result:1,out_trade_no:" + out_trade_no + ",bs_trade_no:" + bs_trade_no + "}");
		collectApi.pay(0, total_fee, username, role, game_money, out_trade_no, subject, 9000);
		finishing();
		return true;
	}

	/**
	 * The result string always carries error_code 1000 and msg; the code argument reaches only
	 * collectApi.pay, e.g. a user cancel records 6001 there.
	 */
	public boolean onFailure(String msg, int code) {
		ObraTixHelper.resultMap.put(callingpid, "{result:-1,error_code:1000,error_msg:" + msg + "}");
		collectApi.pay(1, total_fee, username, role, game_money, out_trade_no, subject, code);
		finishing();
		return true;
	}

	/**
	 * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and the result
	 * is posted to mHandler; a null or empty result is replaced with "null" so the parser always
	 * gets a string.
	 */
	public boolean onAlipay(final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) mContext);
				String result = alipay.pay(orderInfo);

				if (result == null || "".equals(result)) {
					result = "null";
				}
				LogUtils.d("result = " + result);
				// 构造Message 对象
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				// 发送消息通知UI 更新
				mHandler.sendMessage(msg);
			}
		}.start();
		return true;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			com.alipay.android.app.lib.Result result = new com.alipay.android.app.lib.Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN:
				result.parseResult();
				LogUtils.d("resultStatus" + result.resultStatus + " isSignOk" + result.isSignOk + " isSuccess" + result.isSuccess);
				if (result.resultStatus.equals("9000") && result.isSignOk && result.isSuccess) {
					onSuccess();
				} else {
					onFailure("支付宝交易失败", 1001);
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// 支持javascript
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true); // 支持localstorage，使用localstorage要先打开dom存储控件
		// App cache is capped at 2 MB (2,097,152 bytes) in the private "cache" directory.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 2);
		webSettings.setAppCachePath(mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 按屏幕密度设置默认缩放
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Zoom follows screen density: low gives CLOSE, medium MEDIUM, high FAR, and any other
		// density keeps MEDIUM.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		default:
			break;
		}
		webSettings.setDefaultZoom(zoomDensity);
		// 适配不同密度的手机，设置默认字体大小（页面字体大小）
		final int DEFAULTFONTSIZE = 16;
		int size = 16;
		// Low and medium densities use 20, high and extra-high use 16, and any other density keeps
		// the initial 16.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = DEFAULTFONTSIZE;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = DEFAULTFONTSIZE;
			break;
		default:
			break;
		}
		webSettings.setDefaultFontSize(size);
		webSettings.setDomStorageEnabled(true);
		// 关闭插件
		webSettings.setPluginState(WebSettings.PluginState.OFF);
		// 设置字符集编码
		webSettings.setDefaultTextEncodingName("UTF-8");

		wv.setLongClickable(true);
		wv.setScrollbarFadingEnabled(true);
		wv.setDrawingCacheEnabled(true);
		wv.requestFocus();
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 滚动条不显示
		wv.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * 显示放弃交易确认对话框
	 */
	public void showQuitConfirmDialog() {
		// OK records a user cancel with code 6001 and finishes; the cancel button has no listener
		// and just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.obratix_icon_info);
		builder.setTitle("提示");
		builder.setMessage("交易尚未完成，确定放弃？");
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				onFailure("用户取消交易", 6001);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();

	}

	protected void finishing() {
		// The caller waits on this per-pid lock; notifyAll must hold its monitor, and a missing
		// lock throws inside the try and is only logged, so teardown still runs.
		Integer lock = ObraTixHelper.lockMap.get(callingpid);
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		// The WebView is detached and destroyed before finish so it stops loading and releases its
		// resources.
		webLinearLayout.removeView(wv);
		wv.removeAllViews();
		wv.destroy();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog if one is still showing so it does not outlive the
		// activity.
		if (pbd != null) {
			pbd.dismiss();
			pbd = null;
		}
		super.onDestroy();
	}

}
