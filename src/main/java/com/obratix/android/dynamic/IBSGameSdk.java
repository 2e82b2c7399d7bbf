/*
 * Declares what a game calls; every method returns nothing and answers through the listener it is
 * given, with pay taking the order's fields and an OrderCallbackListener.
 */
package com.obratix.android.dynamic;

import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * The SDK's calls; ObraTix implements them.
 */
public interface IBSGameSdk {
	void register(CallbackListener listener);

	void login(CallbackListener listener);

	void logout(CallbackListener listener);

	void pay(int uid, String username, String role, String serverId, int total_fee, int game_money,
			String out_trade_no, String subject, String body, String extension_info, OrderCallbackListener listener);

	void isLogin(CallbackListener listener);

	void getUserInfo(CallbackListener listener);
}
