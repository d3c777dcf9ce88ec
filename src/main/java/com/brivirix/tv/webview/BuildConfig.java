package com.brivirix.tv.webview;

/**
 * Build-time configuration.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivirix.tv.webview";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.7";

  /** The single, build-time-embedded URL this APK loads in its WebView. */
  public static final String WEBVIEW_URL = "https://tv-site.example";
}
