// Stand-in for the Alipay result parser: it reads the status, the success flag and checks the
// signature of a "resultStatus={..};memo={..};result={..}" string as PayTask returns it.
package com.alipay.android.app.lib;

import com.alipay.sdk.app.PayTask;

public class Result {
	private static final String STATUS = "resultStatus={";
	private static final String RESULT = ";result={";
	private static final String SIGN_TYPE = "&sign_type=";
	private static final String SIGN = "&sign=\"";

	public String resultStatus = "";
	public boolean isSuccess = false;
	public boolean isSignOk = false;

	private final String mResult;

	public Result(String result) {
		mResult = result;
	}

	/**
	 * Fills the fields; a string not in the form leaves "" and false.
	 */
	public void parseResult() {
		int status = mResult.indexOf(STATUS);
		int result = mResult.indexOf(RESULT);
		if (status < 0 || result < 0 || !mResult.endsWith("}")) {
			return;
		}
		resultStatus = mResult.substring(status + STATUS.length(), mResult.indexOf('}', status));
		String part = mResult.substring(result + RESULT.length(), mResult.length() - 1);
		isSuccess = part.contains("success=\"true\"");
		int signType = part.lastIndexOf(SIGN_TYPE);
		int sign = part.lastIndexOf(SIGN);
		isSignOk = signType >= 0 && sign > signType && part.endsWith("\"")
				&& part.substring(sign + SIGN.length(), part.length() - 1).equals(PayTask.sign(part.substring(0, signType)));
	}
}
