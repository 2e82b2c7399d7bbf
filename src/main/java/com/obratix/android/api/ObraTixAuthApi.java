/*
 * Maps every SDK call to a form POST on one server and passes the response text to a parser on
 * ObraTixAuth that builds the result. All requests go through the static post, which CollectApi
 * uses as well; it blocks until the whole answer is read, so it has to run off the main thread.
 * Login chains three requests in a fixed order: login for the token, myinfo with that token, then
 * the coupon for the mid and name it returned.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.CoreModel;
import com.obratix.android.model.Coupon;
import com.obratix.android.model.ParamDefine;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends each call to the SDK's server, whose address is the app's obratix_server setting, and reads
 * the answer with ObraTixAuth's parsers.
 */
public class ObraTixAuthApi implements IBSGameSdkAuthApi {

	@Override
	public Boolean callRegister(Context ctx, String user, String email, String password) throws ObraTixExceptionCode {
		String response = post(ctx, "/api/register", ParamDefine.REG_BILIBILI_USER, user,
				ParamDefine.REG_BILIBILI_EMAIL, email, ParamDefine.REG_BILIBILI_USER_PWD, password);
		return new ObraTixAuth().parseRegisterResponse(ctx, response);
	}

	/**
	 * Also merges the account's info and the coupon the server offers, which the login screen reads.
	 */
	@Override
	public ObraTixAuth callLogin(Context ctx, String user, String password) throws ObraTixExceptionCode {
		ObraTixAuth auth = new ObraTixAuth();
		// Parsing must come first: the myinfo and coupon requests read mAccessKey, mMid and mUName
		// from it, and an exception from any of the three aborts the whole login.
		auth.parseLoginResponse(post(ctx, "/api/login", ParamDefine.USERNAME, user, ParamDefine.PASSWORD, password));
		auth.mergeMyInfo(callGetMyInfo(ctx, auth.mAccessKey));
		auth.mCoupon = getCoupon(ctx, auth.mMid, auth.mUName, 1);
		return auth;
	}

	@Override
	public ObraTixAuth callGetMyInfo(Context ctx, String accessToken) throws ObraTixExceptionCode {
		ObraTixAuth auth = new ObraTixAuth();
		auth.parseMyInfoResponse(post(ctx, "/api/myinfo", ParamDefine.ACCESS_TOKEN, accessToken));
		return auth;
	}

	/**
	 * The answer only carries the new expiry; the returned auth keeps the token it refreshed.
	 */
	@Override
	public ObraTixAuth callRefreshToken(Context ctx, String accessToken) throws ObraTixExceptionCode {
		ObraTixAuth auth = new ObraTixAuth();
		auth.parseRefreshTokenResponse(post(ctx, "/api/refresh", ParamDefine.ACCESS_TOKEN, accessToken));
		auth.mAccessKey = accessToken;
		return auth;
	}

	@Override
	public ObraTixAuth callActivate(Context ctx, String accessToken, String activationCode)
			throws ObraTixExceptionCode {
		ObraTixAuth auth = new ObraTixAuth();
		auth.parseActivateResponse(post(ctx, "/api/activate", ParamDefine.ACCESS_TOKEN, accessToken,
				ParamDefine.VERIFY_CODE, activationCode));
		return auth;
	}

	@Override
	public Coupon getCoupon(Context ctx, String uid, String nickname, int type) throws ObraTixExceptionCode {
		return ObraTixAuth.parseGetCouponResponse(ctx, post(ctx, "/api/coupon", ParamDefine.UID, uid,
				ParamDefine.NICKNAME, nickname, "type", String.valueOf(type)));
	}

	@Override
	public boolean verifyCoupon(Context ctx, String uid, String couponNo) throws ObraTixExceptionCode {
		return ObraTixAuth.parseVerifyCouponResponse(ctx, post(ctx, "/api/coupon/verify", ParamDefine.UID, uid,
				"coupon_no", couponNo));
	}

	@Override
	public String[] buildOrder(Context ctx, String accessToken, String uid, String mid, String username, String role,
			String out_trade_no, String total_fee, String game_money, String subject, String item_desc,
			String extension_info) throws ObraTixExceptionCode {
		// Merchant, game and zone ids come from CoreModel at call time; any null argument or field
		// is left out of the form rather than sent empty.
		String response = post(ctx, "/api/order", ParamDefine.ACCESS_TOKEN, accessToken, ParamDefine.UID, uid,
				"mid", mid, ParamDefine.USERNAME, username, ParamDefine.ROLE, role,
				ParamDefine.OUT_TRADE_NO, out_trade_no, ParamDefine.MONEY, total_fee,
				ParamDefine.GAME_MONEY, game_money, ParamDefine.ITEM_NAME, subject, ParamDefine.ITEM_DESC, item_desc,
				ParamDefine.EXTENSION_INFO, extension_info, ParamDefine.MERCHANT_ID, CoreModel.merchantId,
				ParamDefine.GAME_ID, CoreModel.appId, ParamDefine.ZONE_ID, CoreModel.serverId);
		return new ObraTixAuth().parseBuildOrderResponse(response);
	}

	@Override
	public void notifyZone(Context ctx, String uid, String accessToken, String server_id, String server_name,
			String role_id, String role_name) throws ObraTixExceptionCode {
		String response = post(ctx, "/api/zone", ParamDefine.UID, uid, ParamDefine.ACCESS_TOKEN, accessToken,
				"server_id", server_id, "server_name", server_name, "role_id", role_id, "role_name", role_name);
		// Only the zone answer is checked here: a missing code counts as -1 and any non-zero code
		// throws with the server's message, or a fixed text if none; a body that isn't JSON throws
		// with code -1.
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code", -1);
			if (code != 0) {
				throw new ObraTixExceptionCode(code, json.optString("message", "invalid response"));
			}
		} catch (JSONException e) {
			throw new ObraTixExceptionCode(e);
		}
	}

	/**
	 * Posts the name/value pairs as a form to the server and returns the body of its answer.
	 */
	static String post(Context ctx, String path, String... params) throws ObraTixExceptionCode {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Element i is a name and i+1 its value; an odd last element is dropped and a null
			// value skips its pair. Example: (a, x, b, null, c) gives a=x. Only values are
			// URL-encoded.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] != null) {
					// The separator depends on the form's length, so skipped pairs leave no
					// leading or doubled '&'.
					form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
							.append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(ctx.getString(R.string.obratix_server) + path).openConnection();
			// 15 seconds each for connect and read; a timeout surfaces as an IOException below.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			// For an HTTP error status getInputStream throws IOException, so a refused request
			// takes the same path as a lost connection.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int read;
			while ((read = in.read(buf)) != -1) {
				body.write(buf, 0, read);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			throw new ObraTixExceptionCode("网络连接失败，请稍后重试");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
