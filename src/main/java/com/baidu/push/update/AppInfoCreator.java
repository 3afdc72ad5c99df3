/*
 * Rebuilds an AppInfo from a Parcel by reading its fields in a fixed order, decoding the icon
 * bytes into a drawable on the way.
 */
package com.baidu.push.update;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从Parcel中读取AppInfo
 */
final class AppInfoCreator implements Parcelable.Creator {

	/**
	 * Reads must match the writer's order exactly: id, name, version code, version name, package,
	 * APK URL, icon length then icon bytes, description, patch flag as an int, patch URL, size and
	 * file name.
	 */
	private AppInfo readAppInfo(Parcel parcel) {
		int id = parcel.readInt();
		String appName = parcel.readString();
		int versionCode = parcel.readInt();
		String versionName = parcel.readString();
		String packageName = parcel.readString();
		String apkUrl = parcel.readString();
		// 图标数据
		try {
			// The icon bytes are kept in the static AppInfo.iconBytes. If reading them throws, it
			// is set to null, and the drawable wraps a null bitmap, as it does for a zero-length
			// array.
			AppInfo.iconBytes = new byte[parcel.readInt()];
			parcel.readByteArray(AppInfo.iconBytes);
		} catch (Exception e) {
			e.printStackTrace();
			AppInfo.iconBytes = null;
		}
		byte[] iconBytes = AppInfo.iconBytes;
		Bitmap bitmap = iconBytes != null && iconBytes.length != 0
				? BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length) : null;
		BitmapDrawable icon = new BitmapDrawable(bitmap);
		String description = parcel.readString();
		boolean isPatch = parcel.readInt() != 0;
		String patchUrl = parcel.readString();
		int size = parcel.readInt();
		String fileName = parcel.readString();
		return new AppInfo(id, appName, versionCode, versionName, packageName, apkUrl, icon, description,
				isPatch, patchUrl, size, fileName);
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return readAppInfo(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AppInfo[size];
	}
}
