/*
 * Carries an order to PaymentActivity inside an Intent extra by flattening it into a Parcel; the
 * private constructor reads back exactly what writeToParcel writes, in the same order.
 */
package com.obratix.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order PaymentActivity is opened with.
 */
public class PayRequest implements Parcelable {
	public int uid;
	public String username;
	public String role;
	public int money;
	public int game_money;
	public String out_trade_no;
	public String item_name;
	public String item_desc;
	public String extension_info;
	public String version;

	public PayRequest() {
	}

	/**
	 * Must mirror writeToParcel field for field: adding or reordering a field on one side only
	 * shifts every later value.
	 */
	private PayRequest(Parcel in) {
		uid = in.readInt();
		username = in.readString();
		role = in.readString();
		money = in.readInt();
		game_money = in.readInt();
		out_trade_no = in.readString();
		item_name = in.readString();
		item_desc = in.readString();
		extension_info = in.readString();
		version = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeString(username);
		dest.writeString(role);
		dest.writeInt(money);
		dest.writeInt(game_money);
		dest.writeString(out_trade_no);
		dest.writeString(item_name);
		dest.writeString(item_desc);
		dest.writeString(extension_info);
		dest.writeString(version);
	}

	/**
	 * Android finds this field by its name to rebuild the request, so it must stay public, static
	 * and called CREATOR.
	 */
	public static final Parcelable.Creator<PayRequest> CREATOR = new Parcelable.Creator<PayRequest>() {
		@Override
		public PayRequest createFromParcel(Parcel in) {
			return new PayRequest(in);
		}

		@Override
		public PayRequest[] newArray(int size) {
			return new PayRequest[size];
		}
	};
}
