/*
 * Collects build, telephony and screen details into a JSONObject keyed by DeviceDefine names, and
 * getVal reads one of those keys. Each getVal call rebuilds the whole object, queries the
 * TelephonyManager again and logs the result, so callers needing several values should call
 * getDeviceInfo once. A failure partway through, such as a SecurityException from a denied phone
 * permission, is logged. The object is then returned holding only the keys put before the failure.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 获得设备信息类
 */
public class DeviceInfo {

	private Context mContext = null;

	public DeviceInfo(Context context) {
		mContext = context;
	}

	/**
	 * Returns "" when the key is absent or the build failed, since getString throws for a missing
	 * key and the exception is swallowed. The numeric "sdk" value comes back as text, for example
	 * 28 becomes "28".
	 */
	public String getVal(String key) {
		String val = "";
		try {
			JSONObject deviceInfo = getDeviceInfo();
			val = deviceInfo.getString(key);
		} catch (Exception e) {

		}
		return val;
	}

	public JSONObject getDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		JSONObject json = new JSONObject();
		try {
			json.put(DeviceDefine.BRAND, Build.BRAND);
			json.put(DeviceDefine.MODEL, Build.MODEL);
			json.put(DeviceDefine.SDK, Build.VERSION.SDK_INT);
			json.put(DeviceDefine.RELEASE, Build.VERSION.RELEASE);
			// translateNullValue turns a null getter result into "". The other telephony values go
			// in as returned, and JSONObject.put with a null value removes the key, so those keys
			// can be missing.
			json.put(DeviceDefine.SOFTWAREVERSION, translateNullValue(tm.getDeviceSoftwareVersion()));
			json.put(DeviceDefine.LINE1NUMBER, translateNullValue(tm.getLine1Number()));
			json.put(DeviceDefine.NETWORKCOUNTRYISO, tm.getNetworkCountryIso());
			json.put(DeviceDefine.NETWORKOPERATOR, tm.getNetworkOperator());
			// URLEncoder.encode on a null operator name throws. The outer catch handles it, and
			// every key after this one is skipped.
			json.put(DeviceDefine.NETWORKOPERATORNAME, URLEncoder.encode(tm.getNetworkOperatorName(),"UTF-8"));
			json.put(DeviceDefine.NETWORKTYPE, String.valueOf(tm.getNetworkType()));
			json.put(DeviceDefine.PHONETYPE, String.valueOf(tm.getPhoneType()));
			json.put(DeviceDefine.SIMCOUNTRYISO, tm.getSimCountryIso());
			json.put(DeviceDefine.SIMOPERATOR, tm.getSimOperator());
			json.put(DeviceDefine.SIMOPERATORNAME, tm.getSimOperatorName());
			json.put(DeviceDefine.SIMSERIALNUMBER, translateNullValue(tm.getSimSerialNumber()));
			json.put(DeviceDefine.SIMSTATE, "" + tm.getSimState());
			json.put(DeviceDefine.IMSI, translateNullValue(tm.getSubscriberId()));
			json.put(DeviceDefine.IMEI, translateNullValue(tm.getDeviceId()));
			// Stays null when the subscriber ID matches none of the listed prefixes, so put leaves
			// the key out. "UNKNOW" is used only when reading the ID throws, for example
			// NullPointerException from startsWith on a null ID.
			String providersName = null;
			try {
				if (tm.getSubscriberId().startsWith("46000") || tm.getSubscriberId().startsWith("46002")) {
					providersName = "CHINA_MOBILE";// 中国移动
				} else if (tm.getSubscriberId().startsWith("46001")) {
					providersName = "CHINA_UNICOM";// 中国联通
				} else if (tm.getSubscriberId().startsWith("46003")) {
					providersName = "CHINA_TELCOM";// 中国电信
				}
			} catch (Exception e) {
				providersName = "UNKNOW";
			}
			json.put(DeviceDefine.PROVIDERSNAME, providersName);
			json.put(DeviceDefine.VOICEMAILNUMBER, translateNullValue(tm.getVoiceMailNumber()));
			DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
			if (displayMetrics != null) {
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;
				// Puts the short side first whatever the rotation. A 1080x1920 portrait and a
				// 1920x1080 landscape screen at 480 dpi both give "1080*1920*480".
				json.put(DeviceDefine.DISPLAY, Math.min(width, height) + "*" + Math.max(width, height) + "*"+ displayMetrics.densityDpi);
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		
		LogUtils.d("head:"+json.toString());
		
		return json;
	}

	private String translateNullValue(String val) {
		return val == null ? "" : val;
	}
}
