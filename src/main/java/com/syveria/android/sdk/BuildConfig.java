package com.syveria.android.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.syveria.android.sdk";
  public static final String BUILD_DATETIME = "Jun 09, 2025 03:56 pm";
}
