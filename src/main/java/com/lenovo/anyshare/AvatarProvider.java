package com.lenovo.anyshare;

import android.content.Context;
import android.os.Build;

/**
 * The local user's profile and choices, kept in the settings: nickname (the device's model until
 * one is set), avatar (1 to 8), the sound pairing switch and whether requests are let in unasked.
 */
public final class AvatarProvider {

    private AvatarProvider() {
    }

    public static String getNickname(Context context) {
        // Until a nickname is saved, the device model is returned; that default is never stored.
        return new PreferenceStore(context).getString("KEY_NICKNAME", Build.MODEL);
    }

    public static void setNickname(Context context, String nickname) {
        new PreferenceStore(context).put("KEY_NICKNAME", nickname);
    }

    public static int getAvatarIndex(Context context) {
        // The default avatar is 1. Nothing checks the range here; AvatarResolver maps an
        // out-of-range index to the first.
        return new PreferenceStore(context).getInt("KEY_AVATAR", 1);
    }

    public static void setAvatarIndex(Context context, int index) {
        // Each call opens a new PreferenceStore; nothing is kept between calls.
        new PreferenceStore(context).put("KEY_AVATAR", index);
    }

    public static boolean isSoundEnabled(Context context) {
        // Sound pairing defaults to on; auto-accept defaults to off.
        return new PreferenceStore(context).getBoolean("KEY_SOUND", true);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        new PreferenceStore(context).putBoolean("KEY_SOUND", enabled);
    }

    public static boolean isAutoAccept(Context context) {
        return new PreferenceStore(context).getBoolean("KEY_AUTO_ACCEPT", false);
    }
}
