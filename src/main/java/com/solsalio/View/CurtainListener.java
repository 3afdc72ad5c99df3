/*
 * Told after each panel settle whether its content is visible.
 */
package com.solsalio.View;

import android.view.View;

public interface CurtainListener {

	void onPanelHidden(CurtainLayout panel);

	void onPanelShown(CurtainLayout panel, View handle);

}
