package com.sdk.commplatform.entry;

/**
 * 应用信息，供带屏幕方向参数的Init使用
 */
public class AppInfoInt extends AppInfo {
}
