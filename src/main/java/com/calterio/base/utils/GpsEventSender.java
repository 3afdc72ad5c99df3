/*
 * Requests one location fix from LocManager and, on success, stores it in the shared
 * MfwCommon.userLocation and reports it as a "gps" statistics event sent in real-time mode; a
 * failed lookup sends nothing.
 */
package com.calterio.base.utils;

import android.content.Context;
import android.location.Location;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.statistics.common.StatCommon;
import com.calterio.base.statistics.event.EventSender;
import com.calterio.widget.map.location.LocListener;
import com.calterio.widget.map.location.LocManager;

import java.util.HashMap;

public class GpsEventSender {
	
	/**
	 * 获取当前位置并以实时模式发送gps事件。
	 * @param context
	 */
	public static void sendGpsEvent(final Context context) {
		LocManager.getInstance().getLocation(context, new LocListener() {
			@Override
			public void onSuccess(double latitude, double longitude, Location mLocation) {
				MfwCommon.userLocation = mLocation;
				// Every value is stored as its String form; verticalAccuracy and
				// horizontalAccuracy both take the single getAccuracy figure.
				HashMap<String, Object> launchParams = new HashMap<String, Object>();
				launchParams.put("latitude", latitude + "");// 纬度(单位度)
				launchParams.put("longitude", longitude + "");// 经度
				launchParams.put("altitude", mLocation.getAltitude() + "");// 海拔(单位：米）
				launchParams.put("verticalAccuracy", mLocation.getAccuracy() + "");// 精度(单位:米)
				launchParams.put("horizontalAccuracy", mLocation.getAccuracy() + "");// 精度（单位：米）
				launchParams.put("course", mLocation.getBearing() + "");// 前进方向
				launchParams.put("speed", mLocation.getSpeed() + "");// 速度(米/秒)

				EventSender.getInstance().send("gps", launchParams, StatCommon._RealTimeSendMode);
			}
			
			// Nothing happens on failure: userLocation is not updated and no event is sent.
			@Override
			public void onFail() {
			}
		}, true);
	}
	
}
