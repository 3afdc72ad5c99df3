/*
 * Each click flips the curtain between open and closed with animation, and clicks arriving while
 * it is still moving are ignored.
 */
package com.solsalio.View;

import android.view.View;

/**
 * 收缩展开窗帘
 * 
 */
class ToggleCurtainClickListener implements View.OnClickListener {

	final CurtainAdView adUnit;

	ToggleCurtainClickListener(CurtainAdView adUnit) {
		this.adUnit = adUnit;
	}

	@Override
	public void onClick(View v) {
		if (!adUnit.curtain.inMotion) {
			this.adUnit.curtain.setOpened(!this.adUnit.curtain.isContentVisible(), true);
		}

	}

}
