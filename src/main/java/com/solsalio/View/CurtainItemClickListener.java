package com.solsalio.View;

import android.view.View;

/**
 * Kept so items are clickable; the actual handling lives in AdItemTouchListener.
 */
class CurtainItemClickListener implements View.OnClickListener{
	final CurtainView owner;
	CurtainItemClickListener(CurtainView owner){
		this.owner = owner;
	}
	/**
	 * A click that reaches this listener has no effect of its own.
	 */
	@Override
	public void onClick(View v) {
		// item clicks are handled by AdItemTouchListener
	}
	
}
