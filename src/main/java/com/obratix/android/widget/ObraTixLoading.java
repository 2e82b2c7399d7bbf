/*
 * Shows and hides one non-cancelable progress dialog over the given activity. Each change is
 * posted to the UI thread, so callers on any thread can use it. Calling show while the dialog is
 * visible only replaces its message.
 */
package com.obratix.android.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class ObraTixLoading {

	private ProgressDialog mProgress;
	private Activity mContext;

	public ObraTixLoading(Activity context) {
		mContext = context;
	}

	public boolean isShowing() {
		if (mProgress != null && mProgress.isShowing()) {
			return true;
		}
		return false;
	}

	public void show() {
		show("加载中");
	}

	public void show(final int resId) {
		show(mContext.getText(resId));
	}

	private void show(final CharSequence message) {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				// A visible dialog is reused. Otherwise any leftover dialog is cleared before a
				// new one is built.
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.setMessage(message);
				} else {
					dismiss();
					mProgress = new ProgressDialog(mContext);
					mProgress.setCancelable(false);
					mProgress.setMessage(message);
					mProgress.show();
				}
			}
		};
		mContext.runOnUiThread(action);
	}

	public void dismiss() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				try {
					if (isShowing()) {
						mProgress.dismiss();
						// Clearing the field makes isShowing return false, so the next show builds
						// a fresh dialog.
						mProgress = null;
					}
				} catch (Exception e) {
				}
			}
		};
		mContext.runOnUiThread(action);
	}
}
