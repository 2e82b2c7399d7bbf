/*
 * Turns a login or payment outcome into one flat list of name/value pairs and posts it to the
 * collect path. The list joins three parts in order: identity pairs fixed in the constructor, the
 * outcome pairs that login or pay lay out, and the action name, SDK version and device details
 * that send reads at call time. send gathers everything on the caller's thread and posts from a
 * new thread, so neither caller waits on the network.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.model.CollectDefine;
import com.obratix.android.model.CoreModel;
import com.obratix.android.utils.DeviceDefine;
import com.obratix.android.utils.DeviceInfo;
import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reports login and payment outcomes to the SDK's server, each on a thread of its own.
 */
public class CollectApi {
	private Context mContext;
	/**
	 * Alternating names and values, name first; post pairs element i with element i+1, so the
	 * order must stay name, value.
	 */
	private String[] mFields;

	public CollectApi(Context context, String serverId, String merchantId, String appId, String uid, String type,
			String ver, String channel, String platform) {
		mContext = context;
		mFields = new String[] { CollectDefine.SERVER_ID, serverId, CollectDefine.MERCHANT_ID, merchantId,
				CollectDefine.APP_ID, appId, CollectDefine.UID, uid, CollectDefine.TYPE, type, CollectDefine.VER, ver,
				CollectDefine.CHANNEL_ID, channel, CollectDefine.PLATFORM, platform };
	}

	/**
	 * Copies CoreModel's static values as they are now; later changes to them don't reach this
	 * instance.
	 */
	public CollectApi(Context context, String uid) {
		this(context, CoreModel.serverId, CoreModel.merchantId, CoreModel.appId, uid, CoreModel.type,
				CoreModel.app_ver, CoreModel.channel, CoreModel.platform);
	}

	public void login(int res, String account, int code) {
		send("login", CollectDefine.RES, String.valueOf(res), CollectDefine.ACCOUNT, account, CollectDefine.CODE,
				String.valueOf(code));
	}

	public void pay(int res, String total_fee, String username, String role, String game_money, String out_trade_no,
			String subject, int code) {
		send("pay", CollectDefine.RES, String.valueOf(res), CollectDefine.TOTAL_FEE, total_fee,
				CollectDefine.USERNAME, username, CollectDefine.ROLE, role, CollectDefine.GAME_MONEY, game_money,
				CollectDefine.OUT_TRADE_NO, out_trade_no, CollectDefine.SUBJECT, subject, CollectDefine.CODE,
				String.valueOf(code));
	}

	private void send(String action, String... report) {
		JSONObject device = new DeviceInfo(mContext).getDeviceInfo();
		// A new list per call, so mFields itself is never altered by a report.
		final List<String> params = new ArrayList<String>(Arrays.asList(mFields));
		Collections.addAll(params, report);
		Collections.addAll(params, CollectDefine.ACTIONNAME, action, CollectDefine.SDK_VER, CoreModel.sdk_ver,
				CollectDefine.MODEL, device.optString(DeviceDefine.MODEL),
				CollectDefine.NET, device.optString(DeviceDefine.NETWORKTYPE),
				CollectDefine.OPERATORS, device.optString(DeviceDefine.PROVIDERSNAME));
		// Any ObraTixExceptionCode is only logged inside the thread, so callers get no sign that a
		// report failed.
		new Thread() {
			@Override
			public void run() {
				try {
					ObraTixAuthApi.post(mContext, "/api/collect", params.toArray(new String[0]));
				} catch (ObraTixExceptionCode e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		}.start();
	}
}
