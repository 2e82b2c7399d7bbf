/*
 * Defines the string keys for fields in collected report records: app and merchant IDs, user
 * account, server and role, game money, order number, amount and subject, channel, operator and
 * platform, device model and network type, result and error code, SDK and app versions, and action
 * name. Each constant holds only a key name, so values come from callers. Several texts repeat
 * ones in ParamDefine, such as "uid", "role" and "out_trade_no". The two classes are separate, so
 * changing a key in one leaves the other unchanged.
 */
package com.obratix.android.model;

/**
 * 上报数据表述类
 * 
 */
public class CollectDefine {

	/**
	 * (String)应用ID
	 */
	public static final String APP_ID = "app_id";
	
	/**
	 * (String)用户帐号ID
	 */
	public static final String UID = "uid";
	
	/**
	 * (String)用户帐号名称
	 */
	public static final String USERNAME = "username";
	
	/**
	 * (String)服务器ID
	 */
	public static final String SERVER_ID = "server_id";
	
	/**
	 * (String)角色ID
	 */
	public static final String ROLE = "role";
	
	/**
	 * (String)游戏货币
	 */
	public static final String GAME_MONEY = "game_money";
	
	/**
	 * (String)商户ID
	 */
	public static final String MERCHANT_ID = "merchant_id";
	
	/**
	 * (String)类型
	 */
	public static final String TYPE = "type";
	
	/**
	 * (String)渠道ID
	 */
	public static final String CHANNEL_ID = "channel_id";
	
	/**
	 * (String)游戏订单号
	 */
	public static final String OUT_TRADE_NO = "out_trade_no";
	
	/**
	 * (String)上报渠道运营商ID
	 */
	public static final String OPERATORS = "operators";
	
	/**
	 * (String)上报平台ID
	 */
	public static final String PLATFORM = "platform";
	
	/**
	 *上报结果
	 */
	public static final String RES="res";
	
	/**
	 *手机型号 
	 */
	public static final String MODEL="model";
	
	/**
	 * 上报网络类型
	 */
	public static final String NET="net";
	
	/**
	 * 错误码
	 */
	public static final String CODE="code";

	/**
	 *上报的sdk版本		 
	 */
	public static final String SDK_VER="sdk_ver";
	
	/**
	 * 上报的应用版本 
	 */
	public static final String VER="ver";
	
	/**
	 * 操作名
	 */
	public static final String ACTIONNAME="actionname";
	
	/**
	 * Key text "pf_ver"; like the others it must match the receiving side's field name exactly.
	 */
	public static final String PF_VER="pf_ver";
	
	/**
	 * 订单金额
	 */
	public static final String TOTAL_FEE="total_fee";
	
	/**
	 *订单名称 
	 */
	public static final String SUBJECT="subject";

	/**
	 * 帐号
	 */
	public static final String ACCOUNT="account";
}
