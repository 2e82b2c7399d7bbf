/*
 * Hosts the game's native and Lua runtime in an Android activity and connects Lua calls to a login
 * and payment SDK. onCreate stores the activity in static fields, starts the push, key and share
 * helpers, creates the exit-dialog handler and then the SDK, so every static method here needs
 * onCreate to have run first. userLogin keeps two Lua function handles and sends the login result
 * back through the Lua bridge. The account fields set on login and the zone fields set by
 * setNotifyZone are shared static state that buyPayProduct reads later. The SDK posts tip messages
 * to mHandler, which shows them as toasts.
 */
package com.bilibili.natu.cn.sharejoy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.utils.LogUtils;
import com.vallafen.sdk.KeyPadEvent;
import com.vallafen.sdk.UmengPushSDK;
import com.vallafen.sdk.UmengShareSDK;
import com.umeng.message.UmengRegistrar;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;

public class Thatrabbit extends Cocos2dxActivity{

	/**
	 * Returned by getContext and set in onCreate, so it stays null until the first onCreate.
	 */
	public static Context STATIC_REF = null;
	public static Thatrabbit curActivity = null;
	/**
	 * Posting FINISHGAME here before onCreate has run would dereference null.
	 */
	public static Handler _Handler ;
	public static final int   OK=1;
	/**
	 * Message codes; of these, MainHandler acts only on FINISHGAME (2) and mHandler only on what
	 * == 1.
	 */
	public static final byte   OPURL=1;
    public static final byte   FINISHGAME=2;
    public static final byte   PAYFORPRODUCTID=97;
    public static final byte   SHOWTIPS=98;
    public static final byte   LOADMEDIA=99;
    
    static {
   	  // Runs once, when the class is first initialized, so the native library is loaded before the
   	  // activity's native code is reached.
   	  System.loadLibrary("game");
    }
    
    /**
     * Assigned only in initSDK; the static wrappers below use it without a null check, so calling
     * them before onCreate throws.
     */
    static ObraTix _gameSDK = null;
	static String _userName;
	/**
	 * Lua function handles kept from userLogin until the login callback releases them; 0 means
	 * none stored.
	 */
	static int    _saveCallLuaFunc = 0;
	static int    _backLoginCallLuaFunc = 0;
    static String  _uid; 


	/**
	 * Filled only by a successful login and null until then.
	 */
	static String  _access_token;
	static String  _expire_times;
	static String  _refresh_token;
	static String  _nickname;
	/**
	 * Filled by setNotifyZone and read by buyPayProduct.
	 */
	static String  _ServerID;
	static String  _ServerName;
	static String  _RoleID;
	static String  _RoleName;    
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The static references are set right after super.onCreate so the helpers started next,
        // and getContext, can reach this activity.
        STATIC_REF=this;
    	curActivity = this;
        PSNative.init(this);
    	UmengPushSDK.getInstance().init(this);
    	KeyPadEvent.getInstance().setCurActivity(this);
    	UmengShareSDK.getInstance().init(this, this.getString(R.string.natu_wx_appid), this.getString(R.string.natu_wx_appsecret));
    	String device_token = UmengRegistrar.getRegistrationId(this);
    	Log.v("DEBUG", "device_token :"+device_token);
    	_Handler = new MainHandler();
    	// The SDK is created last; mHandler, which is passed to it, already exists because
    	// instance field initializers run when the activity is constructed.
    	initSDK(savedInstanceState);
	}

	/**
	 * Runs on the thread whose looper created _Handler; FINISHGAME asks for confirmation before
	 * ending the process, and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	public class MainHandler extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	      switch (msg.what) {
	      case FINISHGAME:
	    	  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	        		// 点击事件
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			// 如果是确定按钮
	        			if (which == DialogInterface.BUTTON_POSITIVE) {
	        				// 延迟退出进程
	        				Timer   timer = new Timer();
		        			// Exit waits 500 ms on a timer thread so the dialog can close before
		        			// System.exit ends the process; the negative button just dismisses the
		        			// dialog.
		        			timer.schedule(new TimerTask(){
		        				@Override
		        				public void run() {
		        					System.exit(0);
		        				}
		        			}, 500);  
	        			}
	        		}

	        	};
	        	// Built on curActivity, so it needs an activity that is still showing.
	        	AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
	        		builder.setTitle("退出游戏").setMessage("战士,你真的要退出战场吗?")
	        				.setPositiveButton("退出", listener).setNegativeButton("取消", listener);
	        	// 创建一个对话框
	        	AlertDialog dialog = builder.create();
	        	dialog.show();
	    	  break;
	      }
	    }
	}
	
	
    /**
     * Reads the ids and key from string resources and passes mHandler so the SDK's tip messages
     * reach the toast handler.
     */
    private void initSDK(Bundle savedInstanceState) {	
		//初始化SDK
		_gameSDK = ObraTix.initialize(false,curActivity, this.getString(R.string.cpid),
				this.getString(R.string.app_id),
				this.getString(R.string.server_id),
				this.getString(R.string.app_key),
				mHandler);
	}

	/**
	 * 登录
	 * 
	 */
	public static void userLogin(int saveFunc, int backLoginLuaFunc){

		// Both handles are kept for the login callback: a success calls the save handle, a failure
		// or cancel the back-login handle with the error message, and both are released then.
		_saveCallLuaFunc = saveFunc;
		_backLoginCallLuaFunc = backLoginLuaFunc;

		Log.v("DEBUG","  share joy lua调用java SDK成功。");
		// Only the success path overwrites the account fields; the failure and error paths differ
		// only in their log text.
		_gameSDK.login(new CallbackListener() {

			@Override
			public void onSuccess(Bundle data) {
				LogUtils.d("onSuccess");
				_uid = data.getString("uid");
				_userName = data.getString("username");
				_access_token = data.getString("access_token");
				_expire_times = data.getString("expire_times");
				_refresh_token = data.getString("refresh_token");
				_nickname = data.getString("nickname");

				
				/**
				* 
				* {
				*		"userID":"youserID"
				*		,"status":true
				*		,"channelUID":"channelUserID"
				* }
				*/
                String tjson = "{\"userID\":\"" +_uid +"\",\"status\":true"+",\"channelUID\":\"" +_uid +"\"} ";
				// Example: uid "42" gives {"userID":"42","status":true,"channelUID":"42"}, with
				// the uid used for both ids.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_saveCallLuaFunc,tjson);
				// Both handles are released after the single callback, so each userLogin call must
				// pass fresh handles.
				Cocos2dxLuaJavaBridge.releaseLuaFunction(_saveCallLuaFunc);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(_backLoginCallLuaFunc);
				
				Log.v("DEBUG"," share joy uid :"+_uid+" userName :"+_userName+" expire_times :"+_expire_times+" nickname :"+_nickname);
				
			}

			@Override
			public void onFailed(ObraTixError error) {
				Log.v("DEBUG"," share joy onFailed\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : "
						+ error.getErrorMessage());
				// Lua receives only the error message; the error code is only logged.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_backLoginCallLuaFunc, error.getErrorMessage());
				Cocos2dxLuaJavaBridge.releaseLuaFunction(_backLoginCallLuaFunc);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(_saveCallLuaFunc);
			}

			@Override
			public void onError(ObraTixError error) {
				Log.v("DEBUG"," share joy onError\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : "
						+ error.getErrorMessage());
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_backLoginCallLuaFunc, error.getErrorMessage());
				Cocos2dxLuaJavaBridge.releaseLuaFunction(_backLoginCallLuaFunc);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(_saveCallLuaFunc);
			}
		});
	}

	/**
	 * 购买游戏中物品
	 * 
	 * @param moneyAmount
	 *            金额
	 * @param productCount
	 *            数量
	 * @param subject
	 *            商品描述
	 * @param productId
	 *            商品ID
	 */
	public static void buyPayProduct(int moneyAmount,int productCount, String subject, String productId) {
				// A new random UUID is made on every call, so each purchase gets its own local
				// order number.
				String payOutTradeNo = UUID.randomUUID().toString();// 本地生成的订单号

				String _productId = productId; // 商品ID，作为商品名称传给SDK
				String payMemo = subject;

				// String.valueOf turns a role id that is still null into the text "null", as
				// happens before any setNotifyZone call.
				String payExtendsInfo =String.valueOf(_RoleID) + "Bili 自家";
				// Integer.valueOf parses the stored uid and throws if login has not set it or if
				// it is not a decimal integer.
				_gameSDK.pay(Integer.valueOf(_uid), _userName, _RoleName, _ServerID,
						moneyAmount, productCount, payOutTradeNo, _productId,
						payMemo, payExtendsInfo,
						new OrderCallbackListener() {

							// The pay callbacks only log, so Lua is given no purchase result from
							// here.
							@Override
							public void onSuccess(String out_trade_no,
									String bs_trade_no) {
								Log.v("DEBUG"," share joy pay onSuccess");
							}

							@Override
							public void onFailed(String payOutTradeNo,
									ObraTixError error) {
								Log.v("DEBUG"," share joy onFailed\npayOutTradeNo: " + payOutTradeNo + "\nErrorCode : "
										+ error.getErrorCode() + "\nErrorMessage : "
										+ error.getErrorMessage());
							}

							@Override
							public void onError(String payOutTradeNo,
									ObraTixError error) {
								Log.v("DEBUG"," share joy onError\npayOutTradeNo: " + payOutTradeNo + "\nErrorCode : "
										+ error.getErrorCode() + "\nErrorMessage : "
										+ error.getErrorMessage());
							}
						});
	}


	
	/**
	 * 切换角色 设置角色信息 serverId 区的ID serverName 区的名字 roleId 角色的ID roleName 角色的名字
	 */
	public static void setNotifyZone(String serverId, String serverName, String roleId, String roleName) {
		Log.v("DEBUG", "serverId : " + serverId + "server.name : " + serverName + "roleId : " + roleId + " name : " + roleName);
		// Stored before the SDK is notified, so a later purchase uses these role and server
		// values.
		_RoleID = roleId;
		_RoleName = roleName;
		
		_ServerID = serverId;
		_ServerName = serverName;
		_gameSDK.notifyZone(_ServerID, _ServerName, _RoleID, _RoleName);
	}
	
	/**
	 * 用户注销
	 */
	public static void userLogout() {
		// The callbacks only log; the account fields and zone fields keep their values after
		// logout.
		_gameSDK.logout(new CallbackListener() {

			@Override
			public void onSuccess(Bundle data) {
				Log.v("DEBUG"," share joy logout onSuccess");
			}

			@Override
			public void onFailed(ObraTixError error) {
				Log.v("DEBUG"," share joy onFailed\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : "
						+ error.getErrorMessage());
			}

			@Override
			public void onError(ObraTixError error) {
				Log.v("DEBUG"," share joy onFailed\nErrorCode : " + error.getErrorCode() + "\nErrorMessage : "
						+ error.getErrorMessage());
			}
		});
	}
	
	
	
	public static int getGameChannelId()
	{
		// Fixed value with no state behind it.
		return 8001;
	}
	
	/**
	 * @Description: 获取Context
	 */
	public static Context getContext() {
		return STATIC_REF;
	}

    
	/**
	 * 显示SDK发来的提示
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// msg.obj must be a String or the cast throws; the toast uses the static context
				// set in onCreate.
				Toast.makeText(STATIC_REF, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
