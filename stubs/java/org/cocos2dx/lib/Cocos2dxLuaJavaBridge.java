// Stand-in for the Cocos2d-x engine's Java-to-Lua bridge. There is no Lua runtime here, so each call
// is logged under the tag "Cocos2dxLuaJavaBridge" with the function id and the value the script
// would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * Calls the Lua function with the given handle; logs "callLuaFunctionWithString <id> <value>".
	 */
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
		return 0;
	}

	/**
	 * Releases the Lua function handle; logs "releaseLuaFunction <id>".
	 */
	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "releaseLuaFunction " + luaFunctionId);
		return 0;
	}
}
