/*
 * Supplies fixed SDK identity values through the IConstant getters, each returning its matching
 * final field unchanged.
 */
package com.obratix.android;

import com.obratix.android.dynamic.IConstant;

public class Constant implements IConstant {

    public final String SDK_NAME = "ObraTix";
    public final boolean isBiliSDK = false;
    public final String SDK_Version = "1.3.1";

    /**
     * version is separate from SDK_Version: getVersion returns "v0.1" while getSDK_Version returns
     * "1.3.1".
     */
    public final String version = "v0.1";
    /**
     * PLATFORM and TYPE are strings, so callers get "3" and "1" as text.
     */
    public final String PLATFORM = "3";
    public final String TYPE = "1";

    @Override
    public String getSDK_NAME() {
        return SDK_NAME;
    }

    @Override
    public boolean isBiliSDK() {
        return isBiliSDK;
    }

    @Override
    public String getSDK_Version() {
        return SDK_Version;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getPLATFORM() {
        return PLATFORM;
    }

    @Override
    public String getTYPE() {
        return TYPE;
    }

}
