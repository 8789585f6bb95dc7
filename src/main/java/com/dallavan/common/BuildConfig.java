package com.dallavan.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String appPackageName = "com.dallavan.ycsyhlwyy.pub";
  public static final String storePath = "/dallavan/ychlwyy_pub/";

  public static final String httpUrlShow = "http://test.service.example/base-service23";
  public static final String httpUrlProd = "http://test.service.example/base-service";
  public static final String httpUrlDev = "http://203.0.113.10:81/base-service";

  public static final String APPLICATION_ID = "com.dallavan.common";
  public static final String VERSION_NAME = "";
}
