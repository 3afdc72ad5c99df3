package com.baidu.push.update;

import android.app.Activity;
import android.os.Bundle;

import com.calterio.voiceguide.korea.R;

/**
 * A host app's first screen calling the update module as it is meant to be called: a check for a
 * newer version each time it opens. The update screen first shows the host's picture
 * (UpdateConfig.icon), and opening it is logged at UpdateConfig.clickLogUrl.
 */
public class ExampleHost extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both settings are made before checkUpdate, so the check and the screen it opens already
		// see them.
		UpdateConfig.icon = getResources().getDrawable(R.drawable.icon);
		UpdateConfig.clickLogUrl = "http://api.example/click?from=example";
		PushUpdate.checkUpdate(this);
	}
}
