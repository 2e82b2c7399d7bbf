/*
 * Shows centred toasts in two ways. One is the system toast with the obratix_toast_back
 * background; the other is a custom layout whose text view carries the message. The custom
 * variants cast the context to Activity to get its layout inflater, so a non-Activity context
 * throws ClassCastException; they also return early on a null or empty message. The toast is
 * created from the application context, while its view is inflated from the Activity.
 */
package com.obratix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 显示土司类
 * 
 */
public class ToastUtil {
	/**
	 * 显示土司短时间
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		View view = t.getView();
		// Restyles the toast's own default view in place; setView then reattaches that same view.
		view.setBackgroundResource(R.drawable.obratix_toast_back);
		t.setGravity(Gravity.CENTER, 0, 0);

		t.setView(view);
		t.show();
	}

	/**
	 * 显示土司长时间
	 * @param context
	 * @param msg
	 */
	public static void showToastLong(Context context, String msg) {
		Toast t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		View view = t.getView();
		view.setBackgroundResource(R.drawable.obratix_toast_back);
		t.setGravity(Gravity.CENTER, 0, 0);

		t.setView(view);
		t.show();
	}

	/**
	 * msg is passed to makeText, but what shows is the inflated layout's text view, because
	 * setView replaces the default view.
	 */
	public static void showCustomToast(Context context, String msg) {
		if (msg == null || msg.equals("")) 
			return;
		
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.obratix_layout_toast_custom, null);

		TextView text = (TextView) view.findViewById(R.id.obratix_id_toastText);
		text.setText(msg);

		Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		//设置显示时长
		toast.setDuration(500);
		toast.setView(view);
		toast.show();
	}
	
	public static void showCustomToastLong(Context context, String msg) {
		if(msg == null || msg.equals("")){
			return;
		}
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.obratix_layout_toast_custom, null);

		TextView text = (TextView) view.findViewById(R.id.obratix_id_toastText);
		text.setText(msg);

		Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		//设置显示时长
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		toast.show();
	}

	/**
	 * Works like showCustomToast, but also sets the layout's image. Clearing the image background
	 * first leaves only selfResIcon visible, and selfResIcon must be a drawable resource ID.
	 */
	public static void showCustomToast(Context context, String msg, int selfResIcon) {
		if (msg == null || msg.equals("")) 
			return;
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.obratix_layout_toast_custom, null);

		TextView text = (TextView) view.findViewById(R.id.obratix_id_toastText);
		text.setText(msg);
		ImageView iv = (ImageView) view.findViewById(R.id.obratix_id_toastImg);
		iv.setBackgroundDrawable(null);
		iv.setImageResource(selfResIcon);

		Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		//设置显示时长
		toast.setDuration(500);
		toast.setView(view);
		toast.show();
	}
}
