/*
 * Declares the server requests behind accounts, coupons and orders. Each takes a Context and
 * declares ObraTixExceptionCode for a failed or refused call, so a caller handles one exception
 * type for all of them.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.Coupon;

/**
 * The SDK server's calls; ObraTixAuthApi implements them, DExt.jar may replace it.
 */
public interface IBSGameSdkAuthApi {
	Boolean callRegister(Context ctx, String user, String email, String password) throws ObraTixExceptionCode;

	ObraTixAuth callLogin(Context ctx, String user, String password) throws ObraTixExceptionCode;

	ObraTixAuth callGetMyInfo(Context ctx, String accessToken) throws ObraTixExceptionCode;

	ObraTixAuth callRefreshToken(Context ctx, String accessToken) throws ObraTixExceptionCode;

	ObraTixAuth callActivate(Context ctx, String accessToken, String activationCode) throws ObraTixExceptionCode;

	Coupon getCoupon(Context ctx, String uid, String nickname, int type) throws ObraTixExceptionCode;

	boolean verifyCoupon(Context ctx, String uid, String couponNo) throws ObraTixExceptionCode;

	/**
	 * Returns the order's fields as a string array; in ObraTixAuthApi its layout comes from
	 * ObraTixAuth.parseBuildOrderResponse.
	 */
	String[] buildOrder(Context ctx, String accessToken, String uid, String mid, String username, String role,
			String out_trade_no, String total_fee, String game_money, String subject, String item_desc,
			String extension_info) throws ObraTixExceptionCode;

	/**
	 * Returns nothing: success is only the absence of an exception.
	 */
	void notifyZone(Context ctx, String uid, String accessToken, String server_id, String server_name,
			String role_id, String role_name) throws ObraTixExceptionCode;
}
