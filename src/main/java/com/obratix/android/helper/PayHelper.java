/*
 * Turns a payment's arguments into a PayRequest, opens PaymentActivity with it, and returns the
 * result string that the inherited startForResult blocks for, so pay must not run on the main
 * thread.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.content.Intent;

import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.model.CoreModel;

public class PayHelper extends ObraTixHelper {

	public PayHelper(Activity context) {
		super(context);
	}

	public String pay(int uid, String username, String role, String serverId, int total_fee, int game_money,
			String out_trade_no, String subject, String body, String extension_info) {
		PayRequest request = new PayRequest();
		request.uid = uid;
		request.username = username;
		request.role = role;
		// Names change here: total_fee goes to money, subject to item_name and body to item_desc.
		request.money = total_fee;
		request.game_money = game_money;
		request.out_trade_no = out_trade_no;
		request.item_name = subject;
		request.item_desc = body;
		request.extension_info = extension_info;
		request.version = CoreModel.app_ver;

		Intent intent = new Intent(mContext, PaymentActivity.class);
		intent.putExtra("request", request);
		return startForResult(intent);
	}
}
