package com.solsalio.Public;

import com.solsalio.View.CurtainLayout;

/**
 * Static helpers only, with no state of their own.
 */
public class ViewUtil {
	/** Gives a curtain that is in its place the listeners of its handle. */
	public static void bindCurtain(CurtainLayout curtain) {
		curtain.bindListeners();
	}
}
