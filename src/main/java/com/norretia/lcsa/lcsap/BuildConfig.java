package com.norretia.lcsa.lcsap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;

  public static final String APPLICATION_ID = "com.norretia.TaicareProfession";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.1.0";

  public static final String BaiduFaceKey = "YOUR_BAIDU_FACE_LICENSE_ID";
  public static final String BaiduFaceLicenseFileName = "idl-license.face-android";

  public static final int VERSION_CODE = 30010;
}
