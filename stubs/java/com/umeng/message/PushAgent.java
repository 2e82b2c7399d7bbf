// Stand-in for the Umeng push agent. Enabling it registers this device: the registration id is
// derived from the app's package name and a random id made once, and kept in the app's
// SharedPreferences, where UmengRegistrar reads it.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
	static final String PREFS = "umeng_push";
	static final String KEY_REGISTRATION_ID = "registration_id";

	private final Context mContext;

	private PushAgent(Context context) {
		mContext = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	/**
	 * Registers this device once; later calls keep the registration id it already has.
	 */
	public void enable() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
			String name = mContext.getPackageName() + "/" + UUID.randomUUID();
			prefs.edit().putString(KEY_REGISTRATION_ID, UUID.nameUUIDFromBytes(name.getBytes()).toString()).apply();
		}
	}
}
