/*
 * Answers the SDK's account and form questions from the system's connectivity state and the string
 * fields UserModel stores. The account is rebuilt from those strings on every call, and
 * checkIsLogined(Context) chains that rebuild with the expiry test, so a missing uid, a missing
 * token and a passed expiry all read as logged out.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obratix.android.dynamic.IUtils;
import com.obratix.android.model.UserModel;
import com.obratix.android.model.UserParcelable;

import java.util.regex.Pattern;

/**
 * Built-in IUtils: network state, the account stored by UserModel and the form rules.
 */
public class Utils implements IUtils {
	/** Mainland China mobile number. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** Letters, digits, underscore or Chinese characters. */
	private static final Pattern NAME = Pattern.compile("^[\\w\\u4e00-\\u9fa5]{2,20}$");
	/**
	 * 6 to 16 characters with no whitespace: 'secret 1' fails on the space, 12345 on length.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	@Override
	public boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no network the active info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * The stored account, or null unless both a uid and an access token are stored.
	 */
	@Override
	public UserParcelable getUserParcelable(Context context) {
		UserModel model = new UserModel(context);
		String uid = model.get("uid");
		String accessToken = model.get("access_token");
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
			return null;
		}
		UserParcelable user = new UserParcelable();
		// uid must be a decimal int string, or parseInt throws NumberFormatException.
		user.uid = Integer.parseInt(uid);
		user.username = model.get("username");
		user.nickname = model.get("nickname");
		user.avatar = model.get("avatar");
		user.s_avatar = model.get("s_avatar");
		user.access_token = accessToken;
		user.refresh_token = model.get("refresh_token");
		user.password = model.get("password");
		// An absent expiry reads as 0, which checkIsLogined treats as expired.
		user.expire_in = toLong(model.get("expire_times"));
		user.last_login_time = toLong(model.get("last_login_time"));
		return user;
	}

	@Override
	public boolean checkIsLogined(Context context) {
		return checkIsLogined(getUserParcelable(context));
	}

	/**
	 * expire_in is the absolute expiry time in milliseconds.
	 */
	@Override
	public boolean checkIsLogined(UserParcelable user) {
		// Strict comparison: at the expiry millisecond itself the account already counts as logged
		// out.
		return user != null && System.currentTimeMillis() < user.expire_in;
	}

	/**
	 * Eleven digits, a 1 then 3-9: 12000000000 fails on its second digit, 1300000000 on length.
	 */
	@Override
	public boolean checkPhone(String phone) {
		return PHONE.matcher(phone).matches();
	}

	@Override
	public boolean checkAccount4Bili(String account) {
		// Passes if any of three rules match; 'r' is too short for a name and 'rab bit' fails on
		// the space.
		return NAME.matcher(account).matches() || checkEmail(account) || checkPhone(account);
	}

	@Override
	public boolean checkPassword(String password) {
		return PASSWORD.matcher(password).matches();
	}

	@Override
	public boolean checkEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	private static long toLong(String value) {
		return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
	}
}
