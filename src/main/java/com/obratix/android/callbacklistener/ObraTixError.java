package com.obratix.android.callbacklistener;

/**
 * Error code and message handed to the SDK's listeners.
 */
public class ObraTixError {
	private int mErrorCode;
	private String mErrorMessage;

	/**
	 * Code and message are kept as given and never change afterwards.
	 */
	public ObraTixError(int code, String message) {
		mErrorCode = code;
		mErrorMessage = message;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
