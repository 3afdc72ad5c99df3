/*
 * Ad-mode handle tap: records whether the content is visible as the starting state, shows hidden
 * content so it can slide in, then posts the settle task.
 */
package com.solsalio.View;

import android.view.View;

class PanelHandleClickListener implements View.OnClickListener {
	final CurtainLayout panel;

	PanelHandleClickListener(CurtainLayout panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		this.panel.state = PanelState.ABOUT_TO_ANIMATE;
		this.panel.opened = this.panel.content.getVisibility() == View.VISIBLE;
		if (!this.panel.opened)
			this.panel.content.setVisibility(View.VISIBLE);
		this.panel.post(this.panel.settleTask);
	}
}
