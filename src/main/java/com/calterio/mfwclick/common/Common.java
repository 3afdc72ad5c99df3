/*
 * Holds process-wide static settings for the click-tracking code: fixed SDK and device
 * identifiers, runtime values such as the context, app code, version, channel and launch id, the
 * send-mode flag, and the preference file and key names.
 */
package com.calterio.mfwclick.common;

import android.content.Context;

/**
 * Common 公共数据
 */
public class Common {

    public static boolean DEBUG = true;

    public static final String SDK_VERSION = "1.0";

    public static final String DEVICE_TYPE = "android";

    public static String _OpenUuid;

    public static Context _Context;
    public static String _AppCode;
    public static String _AppVer;
    // 渠道
    public static String _Channel;
    public static String _LaunchGuid;

    // true:实时发送模式，false:批量发送模式
    public static boolean _RealTimeSendMode = true;

    public static final String PRE_NAME = "mfwclick_pref";// 名称
    public static final String PRE_SEND_MODE = "send_mode";// 发送模式
    public static final String PRE_SEND_DEVICEINFO = "send_deviceinfo";// Key:发送设备信息

    public static final String CONNECT_KEY = "YOUR_CONNECT_KEY";
}
