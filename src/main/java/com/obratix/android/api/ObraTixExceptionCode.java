package com.obratix.android.api;

import com.obratix.android.ObraTixResult;

import org.json.JSONException;

/**
 * A failed server call: mCode is the server's code, or -1 when the message is to be shown as it is.
 */
public class ObraTixExceptionCode extends Exception {
	public int mCode;

	public ObraTixExceptionCode(String message) {
		this(-1, message);
	}

	public ObraTixExceptionCode(int code, String message) {
		super(message);
		mCode = code;
	}

	/**
	 * A JSON failure carries -1 and the parser's message.
	 */
	public ObraTixExceptionCode(JSONException e) {
		this(-1, e.getMessage());
	}

	/**
	 * The code is passed to ObraTixResult.parseResult as its decimal string.
	 */
	public static String getErrorMessage(int code) {
		return ObraTixResult.parseResult(String.valueOf(code));
	}
}
