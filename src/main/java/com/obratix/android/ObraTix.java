/*
 * Implements the IBSGameSdk entry points as one process-wide instance: initialize builds it once,
 * loads the ObraTixLoader implementations and seeds CoreModel, and later calls reuse that first
 * Activity and Handler. Register, login, logout, login check and user info each run a helper
 * request on a new thread and parse the JSON reply. A result of 1 goes to onSuccess, any other
 * result goes to onFailed with the reply's error_code and error_msg, and an empty, null or
 * unparseable reply goes to onError with 2001. pay needs notifyZone first, because it refuses to
 * start while CoreModel.role is empty.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.dynamic.IBSGameSdk;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.helper.ObraTixHelper;
import com.obratix.android.helper.PayHelper;
import com.obratix.android.model.CoreModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ObraTix implements IBSGameSdk {
    protected static final Object sLock = new Object();

    /**
     * Set by the first initialize call and never cleared, so the constructor runs at most once per
     * process.
     */
    private static ObraTix mInstance = null;

    /**
     * Activity kept for the instance's lifetime; it is used for connectivity checks, for building
     * helpers and as the owner of the offline dialog.
     */
    private Activity mContext = null;
    /**
     * Target for showConnectNetwork's dialog Runnable; when no handler is passed, new Handler()
     * binds to the constructing thread's Looper.
     */
    private Handler mHandler = null;

    @SuppressLint("NewApi")
    private ObraTix(boolean debug, Activity context, String merchant_id, String app_id, String server_id,
            String app_key, Handler handler) {

        // -------------------------------------加载库---------------------------
        ObraTixLoader.loadClasses(context);
        // Read only after loadClasses, so it holds either the class loaded from the jar or the
        // built-in Constant fallback; CoreModel.init takes the SDK name and versions from it.
        IConstant constant = ObraTixLoader.constant;
        CoreModel.init(context, merchant_id, app_id, server_id, app_key,
                constant.getSDK_NAME(), constant.getSDK_Version(), constant.isBiliSDK(), constant.getVersion());
        mContext = context;
        if (handler != null) {
            mHandler = handler;
        } else {
            mHandler = new Handler();
        }

        /**
         * ___判断是否已经连接到互联网___.
         */
        if (ObraTixLoader.utils.isConnectingToInternet(mContext)) {
            // These two messages are logged before LogUtils.DEBUG is assigned below, so whether
            // they print depends on the flag's earlier value.
            LogUtils.d("已连接到互联网");
        } else {
            LogUtils.d("未连接到互联网");
        }

        /**
         * ___设置LOG是否打开___.
         */
        LogUtils.DEBUG = debug;

        LogUtils.d("debug:" + this + " BSGame");
    }

    /**
     * R.init runs on every call with the application context, but the debug flag, ids, key and
     * handler take effect only on the call that creates the instance.
     */
    public static ObraTix initialize(boolean debug, Activity context, String merchant_id,
            String app_id, String server_id, String app_key, Handler handler) {
        com.obratix.android.utils.R.init(context.getApplicationContext());
        if (mInstance == null) {
            mInstance = new ObraTix(debug, context, merchant_id, app_id, server_id, app_key, handler);
        }
        return mInstance;
    }

    /*
     * 用户注册
     */
    @Override
    public void register(final CallbackListener listener) {
        // Network work and parsing run on this new thread, so the listener is called off the
        // caller's thread; on success the whole raw reply string is passed under the key "result".
        new Thread() {
            @Override
            public void run() {
                if (ObraTixLoader.utils.isConnectingToInternet(mContext)) {
                    String mResponse = new ObraTixHelper(mContext).doReg();
                    if (mResponse != null && !mResponse.equalsIgnoreCase("")) {
                        try {
                            JSONObject json = new JSONObject(mResponse);
                            int result = json.getInt("result");
                            // Only result == 1 counts as success; any other value needs error_code
                            // and error_msg in the reply, and if either is missing the
                            // JSONException branch reports 2001 instead.
                            if (1 == result) {
                                Bundle response = new Bundle();
                                response.putString("result", mResponse);
                                listener.onSuccess(response);
                            } else {
                                listener.onFailed(new ObraTixError(json.getInt("error_code"), json
                                        .getString("error_msg")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError(new ObraTixError(2001,
                                    "服务器返回数据异常"));
                        }
                    } else {
                        listener.onError(new ObraTixError(2001,
                                "服务器返回数据异常"));
                    }
                } else {
                    // Offline registration shows a dialog and the listener is only called when the
                    // user dismisses it.
                    showConnectNetwork(listener);
                }
            }
        }.start();
    }

    /*
    * 用户登录
    */
    @Override
    public void login(final CallbackListener listener) {
        // Same flow as register, but success copies six string fields plus result=1 into the
        // Bundle; since onSuccess comes last, a missing field gives onError 2001 rather than a
        // partial Bundle.
        new Thread() {
            @Override
            public void run() {
                if (ObraTixLoader.utils.isConnectingToInternet(mContext)) {
                    String mResponse = new ObraTixHelper(mContext).doLogin();
                    if (mResponse != null && !mResponse.equalsIgnoreCase("")) {
                        try {
                            JSONObject json = new JSONObject(mResponse);
                            int result = json.getInt("result");
                            if (1 == result) {
                                Bundle response = new Bundle();
                                response.putInt("result", 1);
                                response.putString("uid", json.getString("uid"));
                                response.putString("username", json.getString("username"));
                                response.putString("nickname", json.getString("nickname"));
                                response.putString("access_token", json.getString("access_token"));
                                response.putString("expire_times", json.getString("expire_times"));
                                response.putString("refresh_token", json.getString("refresh_token"));
                                listener.onSuccess(response);
                            } else {
                                listener.onFailed(new ObraTixError(json.getInt("error_code"), json
                                        .getString("error_msg")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError(new ObraTixError(2001,
                                    "服务器返回数据异常"));
                        }
                    } else {
                        listener.onError(new ObraTixError(2001,
                                "服务器返回数据异常"));
                    }
                } else {
                    showConnectNetwork(listener);
                }
            }
        }.start();
    }

    /*
     * 用户注销
     */
    @Override
    public void logout(final CallbackListener listener) {
        // Unlike register and login, there is no connectivity check or offline dialog here;
        // whatever doLogout returns goes straight to the null, empty and JSON checks.
        new Thread() {
            @Override
            public void run() {
                String mResponse = new ObraTixHelper(mContext).doLogout();
                if (mResponse != null && !mResponse.equalsIgnoreCase("")) {
                    try {
                        JSONObject json = new JSONObject(mResponse);
                        int result = json.getInt("result");
                        if (1 == result) {
                            Bundle response = new Bundle();
                            response.putInt("result", 1);
                            response.putString("tips", "注销成功");
                            listener.onSuccess(response);
                        } else {
                            listener.onFailed(new ObraTixError(json.getInt("error_code"), json
                                    .getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(new ObraTixError(2001,
                                "服务器返回数据异常"));
                    }
                } else {
                    listener.onError(new ObraTixError(2001,
                            "服务器返回数据异常"));
                }
            }
        }.start();
    }

    /*
     * 发起支付
     */
    @Override
    public void pay(final int uid, final String username, final String role, final String serverId,
            final int total_fee, final int game_money, final String out_trade_no, final String subject,
            final String body, final String extension_info, final OrderCallbackListener listener) {

        // This guard runs on the caller's thread, so the 8001 error is delivered synchronously,
        // before any thread starts; only the role set by notifyZone is checked.
        if (TextUtils.isEmpty(CoreModel.role)) {
            listener.onError(out_trade_no, new ObraTixError(8001,
                    "支付前请先调用nofiyZone方法通知区服，并确保与支付参数相符"));
        } else {

            new Thread() {
                @Override
                public void run() {
                    LogUtils.d("-------------------->" + uid + " " + username + " " + role);
                    if (ObraTixLoader.utils.isConnectingToInternet(mContext)) {
                        PayHelper payHelper = new PayHelper(mContext);
                        String mResponse = payHelper.pay(uid, username, role, serverId, total_fee, game_money,
                                out_trade_no, subject, body, extension_info);
                        if (mResponse != null && !mResponse.equalsIgnoreCase("")) {
                            try {
                                JSONObject json = new JSONObject(mResponse);
                                int result = json.getInt("result");
                                if (1 == result) {
                                    // The reply's order number is passed back with the caller's
                                    // out_trade_no, so the listener can match the two.
                                    String bs_trade_no = json.getString("bs_trade_no");
                                    listener.onSuccess(out_trade_no, bs_trade_no);
                                } else {
                                    listener.onFailed(out_trade_no, new ObraTixError(json.getInt("error_code"),
                                            json
                                                    .getString("error_msg")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onError(out_trade_no, new ObraTixError(
                                        2001, "服务器返回数据异常"));
                            }
                        } else {
                            listener.onError(out_trade_no, new ObraTixError(2001,
                                    "服务器返回数据异常"));
                        }
                    } else {
                        // Adapts the plain CallbackListener used by the offline dialog so the
                        // order listener still receives out_trade_no; onSuccess is left empty
                        // because the dialog only reports errors.
                        showConnectNetwork(new CallbackListener() {
                            @Override
                            public void onSuccess(Bundle data) {

                            }

                            @Override
                            public void onFailed(ObraTixError error) {
                                listener.onFailed(out_trade_no, error);
                            }

                            @Override
                            public void onError(ObraTixError error) {
                                listener.onError(out_trade_no, error);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /*
     * 当前账号登录状态
     */
    @Override
    public void isLogin(final CallbackListener listener) {
        // Success here means the check itself worked; the login state is in the boolean "logined",
        // which can be false on a result of 1.
        new Thread() {
            @Override
            public void run() {
                String mResponse = new ObraTixHelper(mContext).doCheck();
                if (mResponse != null && !mResponse.equalsIgnoreCase("")) {
                    try {
                        JSONObject json = new JSONObject(mResponse);
                        int result = json.getInt("result");
                        if (1 == result) {
                            Bundle response = new Bundle();
                            response.putInt("result", 1);
                            response.putBoolean("logined", json.getBoolean("logined"));
                            listener.onSuccess(response);
                        } else {
                            listener.onFailed(new ObraTixError(json.getInt("error_code"), json
                                    .getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(new ObraTixError(2001,
                                "服务器返回数据异常"));
                    }
                } else {
                    listener.onError(new ObraTixError(2001,
                            "服务器返回数据异常"));
                }
            }
        }.start();
    }

    /*
     * 获取当前账号的信息
     */
    @Override
    public void getUserInfo(final CallbackListener listener) {
        // All eight string fields must be present, or the reply counts as malformed and gives
        // onError 2001; unlike login, the Bundle carries no nickname.
        new Thread() {
            @Override
            public void run() {
                String mResponse = new ObraTixHelper(mContext).getUserInfo();
                if (mResponse != null && !mResponse.equalsIgnoreCase("")) {
                    try {
                        JSONObject json = new JSONObject(mResponse);
                        int result = json.getInt("result");
                        if (1 == result) {
                            Bundle response = new Bundle();
                            response.putInt("result", 1);
                            response.putString("uid", json.getString("uid"));
                            response.putString("username", json.getString("username"));
                            response.putString("access_token", json.getString("access_token"));
                            response.putString("expire_times", json.getString("expire_times"));
                            response.putString("refresh_token", json.getString("refresh_token"));
                            response.putString("last_login_time", json.getString("last_login_time"));
                            response.putString("s_avatar", json.getString("s_avatar"));
                            response.putString("avatar", json.getString("avatar"));
                            listener.onSuccess(response);
                        } else {
                            listener.onFailed(new ObraTixError(json.getInt("error_code"), json
                                    .getString("error_msg")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(new ObraTixError(2001,
                                "服务器返回数据异常"));
                    }
                } else {
                    listener.onError(new ObraTixError(2001,
                            "服务器返回数据异常"));
                }
            }
        }.start();
    }

    /*
     * 通知区服
     */
    public void notifyZone(final String server_id, final String server_name, final String role_id,
            final String role_name) {
        // The CoreModel fields are set synchronously, before the thread starts, so a pay call made
        // right after notifyZone passes its role check even while the server submission below is
        // still running.
        CoreModel.serverId = server_id;
        CoreModel.serverName = server_name;
        CoreModel.role = role_name;
        CoreModel.role_id = role_id;

        /**
         * ___向服务器提交账户uid及区服、角色信息___.
         */
        new Thread() {
            @Override
            public void run() {
                try {
                    // Submission is skipped when no stored user is found, and an
                    // ObraTixExceptionCode is only printed; notifyZone gives the caller no result
                    // in either case.
                    UserParcelable user = ObraTixLoader.utils.getUserParcelable(mContext);
                    if (user != null) {
                        ObraTixLoader.authApi.notifyZone(mContext, String.valueOf(user.uid),
                                user.access_token, server_id, server_name, role_id, role_name);
                    }
                } catch (ObraTixExceptionCode e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /*
     * 获取SDK版本号
     */
    public String SdkVersion() {
        // Comes from whichever IConstant loadClasses left in place, so it reports the jar's
        // version when DConstant loaded.
        return ObraTixLoader.constant.getSDK_Version();
    }

    /**
     * Callers run on worker threads, so the dialog is built and shown inside a Runnable posted to
     * mHandler, whose thread must be able to show UI for mContext.
     */
    protected void showConnectNetwork(final CallbackListener listener) {
        Runnable create = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("网络未连接，请先连接到互联网");
                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener sees error 2001 once the user dismisses the dialog, with
                        // the button or, below, with back or a touch outside it.
                        listener.onError(new ObraTixError(2001,
                                "网络未连接"));
                    }
                });
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        listener.onError(new ObraTixError(2001, "网络未连接"));
                    }
                });
                alertDialog.show();
            }
        };
        mHandler.post(create);
    }
}
