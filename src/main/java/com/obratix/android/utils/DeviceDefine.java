/*
 * Names the JSON keys under which DeviceInfo stores build, telephony and display values for
 * request headers. Keys mix lower-case and CamelCase text and must be matched exactly. The text of
 * PROVIDERSNAME ends with a space, so its key is "ProvidersName " and readers must use the
 * constant rather than retype it.
 */
package com.obratix.android.utils;

/**
 * 带上请求头的参数类
 * 
 */
public class DeviceDefine {

	public static final String BRAND="brand";
	public static final String MODEL="model";
	public static final String SDK="sdk";
	public static final String RELEASE="release";
	public static final String SOFTWAREVERSION="SoftwareVersion";
	public static final String LINE1NUMBER="Line1Number";
	public static final String NETWORKCOUNTRYISO="NetworkCountryIso";
	public static final String NETWORKOPERATOR="NetworkOperator";
	public static final String NETWORKOPERATORNAME="NetworkOperatorName";
	public static final String NETWORKTYPE="NetworkType";
	public static final String IMEI="imei";
	public static final String IMSI="imsi";
	public static final String PHONETYPE="PhoneType";
	public static final String SIMCOUNTRYISO="SimCountryIso";
	public static final String SIMOPERATOR="SimOperator";
	public static final String SIMOPERATORNAME="SimOperatorName";
	public static final String SIMSERIALNUMBER="SimSerialNumber";
	public static final String SIMSTATE="SimState";
	public static final String PROVIDERSNAME="ProvidersName ";
	public static final String VOICEMAILNUMBER="VoiceMailNumber";
	public static final String DISPLAY="Display";
}
