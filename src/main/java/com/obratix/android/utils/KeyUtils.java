/*
 * Produces one device key per process and caches it in a static field. The sources are tried in
 * order: device ID, then subscriber ID, then the first line of key.dat under the app's files
 * directory. If none gives a value, a new random UUID is written to that file for later runs. The
 * first non-empty source wins, and later calls return the cached value without touching the
 * system. Calls are unsynchronised, so concurrent first calls may each compute the key.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

public class KeyUtils {
	private static String KEY;
	public static final String SDK_DIR_NAME = "/bilibili/";
	public static final String SDK_FILE_NAME = "key.dat";

	public static String getKey(Context context) {
		if (!TextUtils.isEmpty(KEY)) {
			return KEY;
		}
		
		try {
			KEY = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		if (!TextUtils.isEmpty(KEY)) {
			return KEY;
		}
		
		try {
			KEY = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		if (!TextUtils.isEmpty(KEY)) {
			return KEY;
		}
		
		File sdk_directory = new File(context.getFilesDir().getAbsolutePath() + SDK_DIR_NAME);
		if (!sdk_directory.exists()) {
			sdk_directory.mkdirs();
		}
		File keyFile = new File(sdk_directory, SDK_FILE_NAME);
		
		//读
		try {
			BufferedReader br = new BufferedReader(new FileReader(keyFile));
			KEY = br.readLine();
	        if (br != null) {
	        	br.close();
	        }
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		if (!TextUtils.isEmpty(KEY)) {
			return KEY;
		}
		
		//写
		KEY = UUID.randomUUID().toString();
		if (keyFile.exists()) {
			keyFile.delete();
		}
		try {
			keyFile.createNewFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(keyFile));
			bw.write(KEY);
			if (bw != null) {
				bw.close();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return KEY;
	}
	
	
}
