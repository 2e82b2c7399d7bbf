/*
 * Shows the SDK's dialogs: a progress dialog returned so the caller can dismiss it, and an alert
 * whose single OK button only closes it.
 */
package com.obratix.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static void showDialog(Activity activity, String title, String message, int iconResId) {
		new AlertDialog.Builder(activity).setIcon(iconResId).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
