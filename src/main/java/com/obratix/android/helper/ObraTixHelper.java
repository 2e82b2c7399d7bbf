package com.obratix.android.helper;

import android.app.Activity;
import android.content.Intent;

import com.obratix.android.activity.LoadingActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.model.CoreModel;
import com.obratix.android.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens one of the SDK's screens and blocks the calling (worker) thread until the screen leaves its
 * JSON result in resultMap and notifies the lock kept in lockMap under the same calling id.
 */
public class ObraTixHelper {
	/**
	 * The screen puts its JSON here under the calling id. startForResult removes the entry after
	 * waking.
	 */
	public static Map<Integer, String> resultMap = new ConcurrentHashMap<Integer, String>();
	public static Map<Integer, Integer> lockMap = new ConcurrentHashMap<Integer, Integer>();

	/** Starts above the Integer cache, so each call's boxed id is a lock of its own. */
	private static final AtomicInteger sCallingPid = new AtomicInteger(1000);

	protected Activity mContext;

	public ObraTixHelper(Activity context) {
		mContext = context;
	}

	public String doLogin() {
		return doLoginReg("login");
	}

	public String doReg() {
		return doLoginReg("register");
	}

	public String doCheck() {
		return doLoading("checklogin");
	}

	public String doLogout() {
		return doLoading("obratix_logout");
	}

	public String getUserInfo() {
		return doLoading("userinfo");
	}

	private String doLoginReg(String action) {
		Intent intent = new Intent(mContext, Login_RegActivity.class);
		intent.putExtra("intent", action);
		return startForResult(intent);
	}

	private String doLoading(String action) {
		Intent intent = new Intent(mContext, LoadingActivity.class);
		intent.putExtra("action", action);
		return startForResult(intent);
	}

	protected String startForResult(Intent intent) {
		Integer callingPid = sCallingPid.incrementAndGet();
		intent.putExtra("CallingPid", callingPid.intValue());
		intent.putExtra("appId", CoreModel.appId);
		intent.putExtra("channel", CoreModel.channel);
		intent.putExtra("serverId", CoreModel.serverId);
		intent.putExtra("merchantId", CoreModel.merchantId);
		intent.putExtra("key", CoreModel.key);
		intent.putExtra("appKey", CoreModel.appKey);
		// Integers above 127 that are equal need not be the same object. The screen must therefore
		// notify the very object it finds here.
		lockMap.put(callingPid, callingPid);
		// startActivity runs while this thread holds the monitor. The screen can't notify until
		// wait releases it, so the notify can't come first.
		synchronized (callingPid) {
			mContext.startActivity(intent);
			try {
				// This waits with no timeout and must not run on the main thread. If interrupted,
				// it returns whatever resultMap holds, possibly null.
				callingPid.wait();
			} catch (InterruptedException e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}
		lockMap.remove(callingPid);
		return resultMap.remove(callingPid);
	}
}
