/*
 * Wraps a SecurePreferences store named "login" for putting, getting, removing and clearing user
 * strings. The store is keyed with the shared device key from CoreModel; when that is empty, the
 * key comes from KeyUtils and is stored back into CoreModel.key. Construction catches any failure
 * and leaves preferences null, and put, get, remove and clear then throw NullPointerException.
 */
package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.utils.KeyUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SecurePreferences;

/**
 * 用户model
 */
public class UserModel {
	private static final String action="login";
	
	private String SecretKey;
	private Context mContext=null;
	
	private SecurePreferences preferences;
	
	public UserModel(Context context){
		mContext=context;
		try {
			SecretKey = CoreModel.key;
			if(TextUtils.isEmpty(SecretKey)||SecretKey.length()<0){
				CoreModel.key=KeyUtils.getKey(mContext);
				SecretKey = CoreModel.key;
			}
			preferences=new SecurePreferences(mContext,action, SecretKey, false);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}
	
	public void put(String key,String val){
		preferences.put(key, val);
	}
	

	public String get(String key){
		return preferences.getString(key);
	}
	
	public void remove(String key){
		preferences.removeValue(key);
	}
	
	public void clear(){
		preferences.clear();
	}
	
}
