/*
 * Hint tap handler: animates the panel closed, so the content slides out and is then hidden.
 */
package com.solsalio.View;

import android.view.View;

class PanelClickListener implements View.OnClickListener{
	final CurtainLayout panel;

	PanelClickListener(CurtainLayout panel) {
		this.panel = panel;
	}
	@Override
	public void onClick(View v) {
		this.panel.setOpened(false, true);
	}
}
