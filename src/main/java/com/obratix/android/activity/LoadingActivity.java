/*
 * Answers one request from another process, identified by the "CallingPid" extra, then closes at
 * once. The request is chosen by the "action" extra: check login state, log out, or (for any other
 * value) return the stored user profile. The result is built as a JSON string and stored in the
 * static ObraTixHelper.resultMap under that pid. Then any threads waiting on the pid's object in
 * ObraTixHelper.lockMap are woken. Both static maps are keyed by the same pid, and the result must
 * be stored before the wake-up.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.obratix.android.ObraTixLoader;
import com.obratix.android.helper.ObraTixHelper;
import com.obratix.android.model.UserModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.R;

import org.json.JSONObject;

public class LoadingActivity extends Activity
{

	private Bundle bundle;
	private Context mContext;
	/**
	 * Key into both shared maps; it falls back to 0 when the extra is absent.
	 */
	private int callingpid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.obratix_activity_loading);
		bundle = this.getIntent().getExtras();
		
		callingpid = bundle.getInt("CallingPid", 0);
		String action = bundle.getString("action");
		
		// A null or empty action is treated as "checklogin".
		if (action == null || action.equals(""))
		{
			action = "checklogin";
		}
		mContext = this;

		// Drops any answer left by an earlier request from the same pid, so the map holds only
		// this call's result once it is put below.
		ObraTixHelper.resultMap.remove(callingpid);
		
		JSONObject resultJson = null;
		try
		{
			// Fallback payload with result -1 and code 3001, built before the action dispatch;
			// each branch below reassigns result.
			resultJson = new JSONObject();
			resultJson.put("result", -1);
			resultJson.put("error_msg", "用户未登录或登录已超时");
			resultJson.put("error_code", 3001);
		}
		catch (Exception e)
		{
			LogUtils.printExceptionStackTrace(e);
		}
		
		String result = resultJson.toString();
		
		// The "checklogin" action always reports result 1, carrying the state as the string "true"
		// or "false". A failure during the check is reported as "false", not as an error.
		if (action.equalsIgnoreCase("checklogin"))
        {
            try
            {
                resultJson = new JSONObject();
                boolean res = ObraTixLoader.utils.checkIsLogined(mContext);
                resultJson.put("result", 1);
                resultJson.put("logined", String.valueOf(res));
                result = resultJson.toString();
            }
            catch (Exception e)
            {
                try
                {
                    resultJson = new JSONObject();
                    resultJson.put("result", 1);
                    resultJson.put("logined", "false");
                }
                catch (Exception e2)
                {
                    LogUtils.printExceptionStackTrace(e2);
                }
                result = resultJson.toString();
            }
        }
		else if (action.equalsIgnoreCase("obratix_logout"))
		{
			// Logout only touches stored data when a user is logged in; otherwise it returns the
			// code 3001 error.
			boolean res = ObraTixLoader.utils.checkIsLogined(mContext);
			if(res)
			{
				try
				{

					UserModel model = new UserModel(mContext);
					String username = model.get("username");
					@SuppressWarnings("unused")
					String uid = model.get("uid");
					// 得到是否需要保存密码
					boolean isRemPwd = Boolean.parseBoolean(model
							.get("remember_password"));
					// When remember_password is "true", clear() is followed by re-saving the
					// password, original_password and the flag; otherwise every stored key is
					// wiped.
					if(isRemPwd)
					{
						String password = model.get("password");

						model.clear();
						model.put("original_password", password);
						model.put("password", password);
						model.put("remember_password", String.valueOf(isRemPwd));

					}
					else
					{
						model.clear();
					}
					
					// The username is re-saved after clear() in both cases, unless it is null or
					// empty.
					if (username != null && !username.equals(""))
					{
						model.put("username", username);
					}
					
					resultJson = new JSONObject();
					// This success value is the string "1", while the other branches use the
					// integer 1.
					resultJson.put("result", "1");
					resultJson.put("tips", "注销成功");
				}
				catch(Exception e)
				{
					LogUtils.printExceptionStackTrace(e);
					try
					{
						resultJson = new JSONObject();
						resultJson.put("result", -1);
						resultJson.put("error_msg", "注销失败");
						resultJson.put("error_code", 3003);
					}
					catch(Exception e2)
					{
						LogUtils.printExceptionStackTrace(e2);
					}
				}
			}
			else
			{
				try
				{
					resultJson = new JSONObject();
					resultJson.put("result", -1);
					resultJson.put("error_msg", "用户未登录或登录已超时");
					resultJson.put("error_code", 3001);
				}
				catch (Exception e)
				{
					LogUtils.printExceptionStackTrace(e);
				}
			}
			result =  resultJson.toString();
		}
		else
		{
			try
			{
				// Any other action returns the profile fields when logged in and code 3002 when
				// not. An exception here also yields 3002.
				UserParcelable mUser = ObraTixLoader.utils.getUserParcelable(mContext);
				if (ObraTixLoader.utils.checkIsLogined(mContext))
				{
					JSONObject json = new JSONObject();
					json.put("result", "1");
					json.put("uid", mUser.uid);
					json.put("username", mUser.username);
					json.put("access_token", mUser.access_token);
					json.put("avatar", mUser.avatar);
					json.put("s_avatar", mUser.s_avatar);
					// The expire_in field is sent under the key "expire_times".
					json.put("expire_times", mUser.expire_in);
					json.put("refresh_token", mUser.refresh_token);
					json.put("last_login_time", mUser.last_login_time);
					result = json.toString();
				}
				else
				{
					JSONObject json = new JSONObject();
					json.put("result", -1);
					json.put("error_msg", "用户未登录或登录已超时");
					json.put("error_code", 3002);
					result = json.toString();
				}
			}
			catch (Exception e)
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("result", -1);
					json.put("error_msg", "用户未登录或登录已超时");
					json.put("error_code", 3002);
				}
				catch (Exception e1)
				{
					LogUtils.printExceptionStackTrace(e1);
				}
				result = json.toString();
			}
		}
		// The result is published before finishing() wakes the waiters, so a woken thread can read
		// it.
		ObraTixHelper.resultMap.put(callingpid, result);
		finishing();
	}

	/**
	 * An ACTION_DOWN outside the window is consumed without further handling, and the activity
	 * stays open.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (isOutOfBounds(this, event))
			{
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are relative to the window, with a system touch-slop margin. For example, with
	 * slop 16 and width 720, any x from -16 to 736 still counts as inside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event)
	{
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	/**
	 * notifyAll requires holding the monitor of the pid's lock object. If no lock is stored for
	 * the pid, the resulting exception is caught and the activity still finishes.
	 */
	protected void finishing()
	{
		Integer lock = ObraTixHelper.lockMap.get(callingpid);
		try
		{
			synchronized (lock)
			{
				lock.notifyAll();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finish();
	}
}
