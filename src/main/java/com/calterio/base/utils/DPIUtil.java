package com.calterio.base.utils;

import com.calterio.base.common.MfwCommon;

public class DPIUtil {

	/**
	 * Pixels for a length in dp at the screen density the application recorded in MfwCommon.
	 */
	public static int dip2px(float dp) {
		// Adding 0.5 rounds to the nearest pixel. At density 1.5, 10 dp gives 15, and 3 dp gives
		// 4.5, which rounds to 5.
		return (int) (dp * MfwCommon._Density + 0.5f);
	}
}
