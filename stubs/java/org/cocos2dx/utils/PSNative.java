// Stand-in for the engine's native helper (dialogs, vibration and the like for Lua). The game
// only initialises it, so it just keeps the activity it is given.
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNative {
	static Activity mActivity = null;

	/**
	 * Keeps the activity the native helpers work on.
	 */
	public static void init(Activity activity) {
		mActivity = activity;
	}
}
