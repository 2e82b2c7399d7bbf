/*
 * Receives a payment's outcome; every callback carries out_trade_no so the game can match it to
 * its order.
 */
package com.obratix.android.callbacklistener;

public interface OrderCallbackListener {
	void onSuccess(String out_trade_no, String bs_trade_no);

	void onFailed(String out_trade_no, ObraTixError error);

	void onError(String out_trade_no, ObraTixError error);
}
