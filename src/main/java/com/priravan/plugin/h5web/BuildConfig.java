package com.priravan.plugin.h5web;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.priravan.plugin.h5web";
  public static final String BUILD_TYPE = "aldevio";
  public static final String FLAVOR = "Common";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.6";
  public static final int PLATFORM = 2;
}
