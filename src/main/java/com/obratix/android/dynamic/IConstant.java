package com.obratix.android.dynamic;

/**
 * The SDK's identity values; Constant implements it, DExt.jar may replace it.
 */
public interface IConstant {
	String getSDK_NAME();

	boolean isBiliSDK();

	String getSDK_Version();

	String getVersion();

	String getPLATFORM();

	String getTYPE();
}
