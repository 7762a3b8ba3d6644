package com.belvaren;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.jaltevik.dragracinggames";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "dragracinggames";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.5";
    // Fields from default config.
    @Deprecated
    public static final String PACKAGE_NAME = "com.jaltevik.dragracinggames";
}
