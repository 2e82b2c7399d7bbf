/*
 * Carries a user's ID, names, avatars, password state, tokens with expiry, activation and last
 * login time as public mutable fields for passing between components as a Parcelable.
 * describeContents returns 0, so no file descriptors are declared.
 */
package com.obratix.android.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 传递用户信息的model
 * 
 */
@SuppressLint("ParcelCreator")
public class UserParcelable implements Parcelable {

	public int uid;
	public String username;
	public String nickname;
	public String s_avatar;
	public String avatar;
	public boolean is_fast_reg;
	public String password;
	public boolean is_original_password;
	public String original_password;
	public String access_token;
	public long expire_in;
	public String refresh_token;
	public String activation;
	public long last_login_time;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
