package com.bellevio.syveria.tv;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.bellevio.syveria.tv";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 5683;
    public static final String VERSION_NAME = "5.6.83";
}
