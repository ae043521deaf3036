/*
 * Static, mutable identity SDK settings that WXface reads when building auth configs and may
 * overwrite.
 */
package com.pelronor.hybird.module.wxface;

public class AppConfig {
    public static String IDENTITY_SDK_URL = "https://iauth-sandbox.wecity.qq.com/new/cgi-bin/";
    public static String APP_ID = "YOUR_APP_ID";
    public static String SECRET_KEY = "YOUR_SECRET_KEY";
    public static int EXPIRED_SECONDS = 600;
}
