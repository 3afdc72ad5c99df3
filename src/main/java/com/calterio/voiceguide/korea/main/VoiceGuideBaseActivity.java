/*
 * Base activity for the app's screens. It registers each instance with the application and applies
 * the same slide transitions on start and finish. While the screen is started, the volume keys
 * control music playback. On MeiZu devices it keeps the action bar and moves the layout's title
 * bar into it. The request helpers send every request to the activity's mDataRequestHandler, each
 * with its own request type code.
 */
package com.calterio.voiceguide.korea.main;

import android.app.ActionBar;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.calterio.base.BaseActivity;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.utils.LayoutInflaterUtils;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;
import com.calterio.voiceguide.korea.data.request.RequestController;
import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.StartCover;

public class VoiceGuideBaseActivity extends BaseActivity {
	
	public static final int ANIM_SLIDE = 1;
	public static final int ANIM_FADE = 2;
	
	View titleView;
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition only takes effect when called just after startActivity or
		// finish, so it runs after the super call.
		setStartTransition();
	}
	
	private void setStartTransition() {
		// transition style is fixed to sliding
		switch (ANIM_SLIDE) {
		case ANIM_SLIDE:
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case ANIM_FADE:
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		VoiceGuideKoreaApplication.getInstance_2().addActivity(this);
		if(!VoiceGuideKoreaApplication.isMeiZu()){
			// requestWindowFeature must run before any content is set, so this comes before
			// super.onCreate and setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}else{
			try{
				int mActionBarOptions=getActionBar().getDisplayOptions();
				// Every option bit in the mask (the current options plus DISPLAY_SHOW_CUSTOM) is
				// set from the first argument, and any failure is ignored.
				getActionBar().setDisplayOptions(16,mActionBarOptions|ActionBar.DISPLAY_SHOW_CUSTOM);
			}catch(Exception e){
			}
		}
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		setStartTransition();
	}

	@Override
	public void finish() {
		super.finish();
		// MainTab and StartCover close with the system default transition instead of the reverse
		// slide.
		if (!(this instanceof MainTab) && !(this instanceof StartCover)) {
			// transition style is fixed to sliding
			switch (ANIM_SLIDE) {
			case ANIM_SLIDE:
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case ANIM_FADE:
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				break;
			}
		}
	}
	
	/**
	 * Skips the overridden finish(), so no closing transition is set.
	 */
	public void finishWithoutAnim() {
		super.finish();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Falls back to the plain resource id when LayoutInflaterUtils returns null.
		View v = LayoutInflaterUtils.inflate(this, layoutResID, null);
		if (v != null) {
			super.setContentView(v);
		} else {
			super.setContentView(layoutResID);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so on MeiZu the title bar is detached and set as the action bar's
		// custom view each time; the catch only logs when this fails, for example when the layout
		// has no title bar.
		titleView = findViewById(R.id.view_title_bar);
		if(VoiceGuideKoreaApplication.isMeiZu()){
			try{
				((RelativeLayout)(titleView.getParent())).removeView(titleView);
				getActionBar().setCustomView(titleView);
			}catch(Exception e){
				Log.e("VoiceGuideBaseActivity", "title remove failed----");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStop() {
		// Volume keys go back to the default stream once the screen stops.
		setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		super.onStop();
	}
	
	/**
	 * The three helpers differ only in the type code given to RequestController: 1, 3 and 2.
	 */
	protected final DataRequestTask request(BaseRequestModel requestModel) {
		return RequestController.requestData(requestModel, 1, mDataRequestHandler);
	}
	
	protected final DataRequestTask requestMore(BaseRequestModel requestModel) {
		return RequestController.requestData(requestModel, 3, mDataRequestHandler);
	}
	
	protected final DataRequestTask requestCache(BaseRequestModel requestModel) {
		return RequestController.requestData(requestModel, 2, mDataRequestHandler);
	}
}
