package com.torviro.troopmessenger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torviro.troopmessenger";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 160;
    public static final String VERSION_NAME = "1.6.0";
    // Field from build type: release (1 turns the log functions on)
    public static final int DO_LOGS_FUNCTION = 0;
    // Field from build type: release
    public static final String CONTACT_D_CLIENT_ID = "YOUR_CONTACT_D_CLIENT_ID";
    // Field from build type: release
    public static final String CONTACT_D_CLIENT_SECRATE = "YOUR_CONTACT_D_CLIENT_SECRET";
    // Field from build type: release
    public static final String CONTACT_L_CLIENT_ID = "YOUR_CONTACT_L_CLIENT_ID";
    // Field from build type: release
    public static final String CONTACT_L_CLIENT_SECRATE = "YOUR_CONTACT_L_CLIENT_SECRET";
}
