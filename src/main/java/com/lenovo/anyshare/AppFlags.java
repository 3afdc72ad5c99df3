/*
 * Reads and writes three one-time boolean flags in persistent preferences: shortcut installed,
 * nickname set and send area entered. Each call builds a fresh PreferenceStore from the given
 * context and uses a fixed key per flag.
 */
package com.lenovo.anyshare;

import android.content.Context;

public class AppFlags {
	private static boolean shortcutFlag = false;
	private static boolean sendAreaEntered = false;
	private static boolean nicknameFlag = false;

	/**
	 * Returns false when the flag has never been stored.
	 */
	public static boolean isShortcutInstalled(Context context) {
		PreferenceStore ps = new PreferenceStore(context);
		return ps.getBoolean("HAVE_INSTALL_SHORT_CUT", false); 
	}
	/**
	 * Setters store the flag and return true unconditionally, so the result carries no success
	 * information.
	 */
	public static boolean setShortcutInstalled(Context context,boolean flag) {
		PreferenceStore ps = new PreferenceStore(context);
		ps.putBoolean("HAVE_INSTALL_SHORT_CUT", flag);
		return true;
	}
	public static boolean isNicknameSet(Context context) {
		PreferenceStore ps = new PreferenceStore(context);
		return ps.getBoolean("HAVE_SET_NICKNAME", false);
	}
	public static boolean setNicknameSet(Context context,boolean flag) {
		PreferenceStore ps = new PreferenceStore(context);
		ps.putBoolean("HAVE_SET_NICKNAME", flag);
		return true;
	}
	
	public static boolean isSendAreaEntered(Context context) {
		PreferenceStore ps = new PreferenceStore(context);
		return ps.getBoolean("HAVE_ENTER_SEND_AREA", false);
	}
	
	/**
	 * Besides persisting the value, this setter also copies it into the static field, which lives
	 * only for the current process.
	 */
	public static boolean setSendAreaEntered(Context context, boolean flag) {
		PreferenceStore ps = new PreferenceStore(context);
		ps.putBoolean("HAVE_ENTER_SEND_AREA", flag);
		sendAreaEntered = flag;
		return true;
	}
}
