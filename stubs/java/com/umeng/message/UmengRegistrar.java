// Stand-in for the Umeng push registrar: it reads the registration id that PushAgent.enable() kept.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	/**
	 * The device's registration id, or "" before the push agent has been enabled.
	 */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE).getString(PushAgent.KEY_REGISTRATION_ID, "");
	}
}
