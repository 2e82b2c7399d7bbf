/*
 * Writes to the log under one tag only while DEBUG is true; otherwise messages and exceptions are
 * dropped.
 */
package com.obratix.android.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "ObraTix";

	public static boolean DEBUG = false;

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void printExceptionStackTrace(Exception e) {
		if (DEBUG) {
			Log.w(TAG, e);
		}
	}
}
