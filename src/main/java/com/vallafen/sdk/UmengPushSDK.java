package com.vallafen.sdk;

import android.app.Activity;

import com.umeng.message.PushAgent;

public class UmengPushSDK {
	/**
	 * Lazily created without locking, so getInstance() is meant for a single thread.
	 */
	static UmengPushSDK _Instance = null;

	/**
	 * After the first call, the same instance is returned every time.
	 */
	public static UmengPushSDK getInstance() {
		if (_Instance == null) {
			_Instance = new UmengPushSDK();
		}
		return _Instance;
	}

	/**
	 * Turns on the push agent for the app, which registers this device for push messages.
	 */
	public void init(Activity act) {
		PushAgent.getInstance(act).enable();
	}
}
