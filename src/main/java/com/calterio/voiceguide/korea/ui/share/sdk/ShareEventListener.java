/*
 * Receives a share's ShareEvent result code, optional error text and platform id.
 */
package com.calterio.voiceguide.korea.ui.share.sdk;

public interface ShareEventListener{
	public void onShareEnd(final int result,String errMessage,final int platform);
}
