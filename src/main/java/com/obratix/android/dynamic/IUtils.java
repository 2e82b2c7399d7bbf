package com.obratix.android.dynamic;

import android.content.Context;

import com.obratix.android.model.UserParcelable;

/**
 * Network state, the stored account and the form rules; utils.Utils implements it, DExt.jar may
 * replace it.
 */
public interface IUtils {
	boolean isConnectingToInternet(Context context);

	UserParcelable getUserParcelable(Context context);

	boolean checkIsLogined(Context context);

	/**
	 * In Utils a null user counts as not logged in. The Context form reads the stored account
	 * first.
	 */
	boolean checkIsLogined(UserParcelable user);

	boolean checkPhone(String phone);

	boolean checkAccount4Bili(String account);

	boolean checkPassword(String password);

	boolean checkEmail(String email);
}
