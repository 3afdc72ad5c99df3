/*
 * Shows the app wall page in a web view, with a back button that closes the screen.
 */
package com.calterio.voiceguide.korea.appwall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;
import com.calterio.voiceguide.korea.webview.MfwWebView;

/**
 * The "more apps" wall: the maker's page of its apps.
 */
public class AppWallActivity extends VoiceGuideBaseActivity implements View.OnClickListener {
	private static final String APP_WALL_URL = "http://m.yuntu.example/app/";

	public static void open(Context context) {
		context.startActivity(new Intent(context, AppWallActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_wall);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((MfwWebView) findViewById(R.id.app_wall_webview)).loadUrl(APP_WALL_URL);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so any click here closes the
		// screen.
		finish();
	}
}
