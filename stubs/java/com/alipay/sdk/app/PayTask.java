// Stand-in for the Alipay payment task, a billing service. It answers "unpaid" (the user cancelled,
// status 6001) unless a test has called setPaid(true); a paid answer is status 9000 with the order
// info, success="true" and a signature over both.
package com.alipay.sdk.app;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class PayTask {
	/** Read on the thread that calls pay(), so it is volatile. */
	private static volatile boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: makes pay() answer paid (true) or cancelled (false, the default).
	 */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/**
	 * "resultStatus={9000};memo={};result={<orderInfo>&success="true"&sign_type="RSA"&sign="<sign>"}"
	 * when paid, else "resultStatus={6001};memo={user cancelled};result={}".
	 */
	public String pay(String orderInfo) {
		if (!sPaid) {
			return "resultStatus={6001};memo={user cancelled};result={}";
		}
		String content = orderInfo + "&success=\"true\"";
		return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign(content) + "\"}";
	}

	/**
	 * The signature of the content: Base64 of its SHA-256 digest.
	 */
	public static String sign(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
