package com.bilibili.natu.cn.sharejoy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
