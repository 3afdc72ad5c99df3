/*
 * Reports whether the device has an available active network. It can be called statically with any
 * Context, or through an instance bound to an Activity that can also prompt the user. When the
 * prompt is requested and no network is found, a dialog offers to open the wireless settings
 * screen, trying an explicit settings component before the standard settings action.
 */
package com.calterio.voiceguide.korea.utility.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

public final class NetStatusHelper {

	private Activity activty;

	/**
	 * 判断是否有网络
	 */
	public static boolean checkNetwork(Context context) {
		boolean networkStatus = false;

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		// A null active network means none is connected, so the result stays false.
		if (networkInfo != null) {
			networkStatus = networkInfo.isAvailable();
		}
		Log.i("Voiceguide", "check network: " + networkStatus);
		return networkStatus;
	}

	public NetStatusHelper(Activity activity) {
		this.activty = activity;
	}

	/**
	 * 检查网络是否可用 是false且showConfig为true:弹出提示框提示用户进行网络配置
	 *
	 */
	public boolean checkNetStatus(boolean showConfig) {
		boolean status = false;

		ConnectivityManager connManager = (ConnectivityManager) activty
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			status = networkInfo.isAvailable();
		}
		// The dialog is shown without waiting, so the returned value reflects the state before any
		// user choice. Any settings result comes back to the activity under request code 0.
		if (!status && showConfig) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activty)
					.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");

			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The explicit component is tried first. If the device lacks it,
							// Settings.ACTION_WIRELESS_SETTINGS is the fallback, and if that also
							// fails the tap only logs a warning.
							Intent mIntent = new Intent("/");
							ComponentName comp = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							mIntent.setComponent(comp);
							mIntent.setAction("android.intent.action.VIEW");
							try {
								activty.startActivityForResult(mIntent, 0);
							} catch (ActivityNotFoundException e) {
								try {
									activty.startActivityForResult(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS), 0);
								} catch (ActivityNotFoundException e2) {
									Log.w("Voiceguide", "no network settings activity", e2);
								}
							}

						}
					});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();

		}
		return status;
	}
}
