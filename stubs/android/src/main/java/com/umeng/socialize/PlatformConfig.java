package com.umeng.socialize;

/**
 * Stand-in for Umeng share's PlatformConfig (the share SDK is served by no registry). It only
 * keeps the WeChat settings the app passes in; no share service is contacted.
 */
public class PlatformConfig {
    static String weixinAppId;
    static String weixinSecret;
    static String wxFileProvider;

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
