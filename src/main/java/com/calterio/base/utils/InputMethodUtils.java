/*
 * Wraps InputMethodManager calls to show or hide the soft keyboard for a view and to ask whether
 * it is active; each swallows any exception, so a failure shows only as a false result or no
 * action.
 */
package com.calterio.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

	/**
	 * 显示键盘
	 * @param focusView
	 */
	public static void showInputMethod(Context context, View focusView) {
		try {
			// The keyboard is requested only if the view actually takes focus; SHOW_IMPLICIT marks
			// the request as not explicitly made by the user.
			if (focusView.requestFocus()) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * 隐藏键盘
	 * @param context
	 * @param focusView
	 */
	public static boolean hideInputMethod(Context context, View focusView) {
		boolean hide = false;
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			hide = imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
		catch (Exception e) {
		}

		return hide;
	}

	/**
	 * 键盘是否被开启
	 *
	 * @param context
	 */
	public static boolean isImeShow(Context context) {
		boolean isOpen = false;
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			isOpen = imm.isActive();
		}
		catch (Exception e) {
		}
		return isOpen;
	}
}
