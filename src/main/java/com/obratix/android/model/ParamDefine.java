/*
 * Central table of string names for request and response parameters, result flags, action names
 * and signing fields used in login, registration, payment, real-name, account and upgrade flows.
 * The class is final and has only constants, so it holds no state and needs no call order. Some
 * texts are shared by several constants: "sign" appears in three and "platform" in two. Those
 * constants are interchangeable at runtime even though they are grouped under different flows, and
 * editing one text does not change its twins.
 */
package com.obratix.android.model;

public final class ParamDefine {
	
	public static final String RESULT = "result";
	/**
	 * The text is upper-case "URL", unlike the lower-case snake_case keys around it, so use this
	 * constant rather than retyping the key.
	 */
	public static final String URL = "URL";
	public static final String ERROR_CODE = "error_code";
	public static final String ERROR_MSG = "error_msg";
	public static final String VERSION = "version";
	public static final String MERCHANT_ID = "merchant_id";
	public static final String GAME_ID = "game_id";
	public static final String ZONE_ID = "zone_id";
	public static final String CHANNEL_ID = "channel_id";
	public static final String UID = "uid";
	public static final String USERNAME = "username";
	public static final String SID = "sid";
	public static final String IS_FAST_REG = "is_fast_reg";
	public static final String PASSWORD = "password";
	public static final String TOKEN = "token";
	public static final String TIMESTAMP = "timestamp";
	/**
	 * The constant's name and text differ: it is sent as "new_username", not "new_account".
	 */
	public static final String NEW_ACCOUNT = "new_username";
	public static final String NEW_PASSWORD = "new_password";
	public static final String OLD_PASSWORD = "old_password";
	public static final String DEVICE="device";
	public static final String NICKNAME="nickname";
	public static final String AVATAR="avatar";
	public static final String VERIFY_CODE="verify_code";
	/** 用于登录SDK中的大头像*/
	public static final String BIG_AVATAR="s_avatar";
	public static final String PHONE_NUM = "phone_num";
	
	/**
	 * Result flags are the strings "1" and "0", so they must be compared as strings with equals,
	 * not parsed as numbers.
	 */
	public static final String RESULT_SUCCESS = "1";
	public static final String RESULT_FAILED = "0";
	
	//登录，注册
	public static final String FAST_LOGIN = "fast_login";
	public static final String FAST_REGISTER = "fast_register";
	public static final String LOGIN = "login";
	public static final String REGISTER = "register";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	
	//充值
	public static final String ROLE = "role";
	public static final String ORDER_NO = "order_no";
	public static final String OUT_TRADE_NO = "out_trade_no";
	public static final String UNION_ID = "union_id";
	public static final String ITEM_NAME = "item_name";
	public static final String ITEM_DESC = "item_desc";
	public static final String GAME_MONEY= "game_money";
	public static final String MONEY = "money";
	
	//支付扩展字段
	public static final String EXTENSION_INFO="extension_info";

	/**
	 * Plain key "key"; it is a parameter name and is unrelated to CoreModel.key, the device key
	 * value.
	 */
	public static final String KEY = "key";

	
	//bilibili相关
	public static final String IMSI = "imsi";
	public static final String IMEI = "imei";
	public static final String IMEIMD5 = "imei_md5";
	
	public static final String SDK = "sdk";
	public static final String MODEL = "model";
	
	public static final String ORIGINAL_PASSWORD="original_password";
	public static final String HAVE_CHANGE_DEFAULT_USERNAME="have_change_default_username";
	public static final String HAVE_CHANGE_DEFAULT_PASSWORD="have_change_default_password";
	
	public static final String PAYMENT = "payment";
	
	//bilibili request params
	public static final String APPKEY_BILIBILI_REQ="appkey";
	public static final String PLATFORM_BILIBILI_REQ="platform";
	public static final String PLATFORM__ANDROID_BILIBILI_REQ="android";
	public static final String REG_BILIBILI_EMAIL = "email";
	public static final String REG_BILIBILI_USER ="user";
	public static final String REG_BILIBILI_USER_PWD ="userpwd";
	public static final String REG_BILIBILI_SIGN ="sign";
	
	
	//实名认证
	public static final String EXPIRE_IN = "expire_in";
	public static final String EXPIRE_TIMES = "expire_times";
	
	//bilibili 帐号中心
	public static final String ACCESS_TOKEN = "access_token";
	public static final String REFRESH_TOKEN = "refresh_token";
	
	public static final String SIGN = "sign";
	
	public static final String REMEMBER_PASSWORD = "remember_password";
	//bilibili third-login
	public static final String USER_AGENT = "user_agent";
	
	//upgrade
	public static final String action = "action";
	public static final String actionUpdate = "update";
	/**
	 * The single character "&", kept with the upgrade keys; it is a separator, not a parameter
	 * name.
	 */
	public static final String split = "&";
	public static final String data = "data";
	public static final String charset = "charset";
	public static final String sign_type = "sign_type";
	public static final String sign = "sign";
	public static final String partner = "partner";
	
	public static final String platform = "platform";
}
