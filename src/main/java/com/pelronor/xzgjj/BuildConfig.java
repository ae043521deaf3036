package com.pelronor.xzgjj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelronor.xzgjj";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "mdlife";
    public static final int VERSION_CODE = 10204;
    public static final String VERSION_NAME = "1.2.4";
    public static final Integer APP_TYPE = 0;
    public static final String PRIVACY_CONTENT = "";
}
