package com.norbevia.BlurNavigationDrawer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.norbevia.BlurNavigationDrawer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.1";
    // Fields from default config.
    @Deprecated
    public static final String PACKAGE_NAME = "com.norbevia.BlurNavigationDrawer";
}
