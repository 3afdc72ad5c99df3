/*
 * Keeps shared statistics settings in mutable static fields, a debug flag and a real-time send
 * switch that starts true, plus fixed preference name and key strings.
 */
package com.calterio.base.statistics.common;

import android.content.Context;

import com.calterio.base.common.MfwCommon;

public class StatCommon extends MfwCommon{
	
	public static boolean DEBUG = false;
	
	public static boolean _RealTimeSendMode = true;
	public static String _LaunchGuid;
	public static Context _Context;	
	
	public static final String CONNECT_KEY = "YOUR_CONNECT_KEY";
	
	public static final String PRE_NAME= "mfwclick_pref";
	public static final String PRE_SEND_MODE= "send_mode";
	public static final String PRE_SEND_DEVICEINFO= "send_deviceinfo";
	
}
