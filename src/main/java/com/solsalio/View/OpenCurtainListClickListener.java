/*
 * On click, starts ListCurtainActivity from the ad unit's context, loading the class by name and
 * printing the stack trace if it is missing.
 */
package com.solsalio.View;

import android.content.Intent;
import android.view.View;

/**
 * 点击打开广告列表页面
 * 
 */
class OpenCurtainListClickListener implements View.OnClickListener {

	final CurtainAdView adUnit;

	OpenCurtainListClickListener(CurtainAdView adUnit) {
		this.adUnit = adUnit;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(adUnit.context, Class.forName("com.solsalio.View.ListCurtainActivity"));
			adUnit.context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
