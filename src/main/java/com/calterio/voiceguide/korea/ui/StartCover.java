/*
 * Shows the launch cover. It first checks that external storage is mounted, then asks for the
 * cached launch-ad list and picks the active ad with the highest priority. It shows that ad's
 * image and, after the ad's show time (1500 ms by default), opens MainTab and finishes. Results
 * arrive through handleDataRequestTaskMessage, and startVoiceGuide makes sure the switch to
 * MainTab is scheduled only once.
 */
package com.calterio.voiceguide.korea.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.model.JsonModelItem;
import com.calterio.base.model.RequestModel;
import com.calterio.base.widget.WebImageView;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.data.request.CacheRequestTask;
import com.calterio.voiceguide.korea.data.request.model.LaunchAdsRequestModel;
import com.calterio.voiceguide.korea.data.response.LaunchAdsModelItem;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseActivity;

import java.util.ArrayList;

/**
 * 起始界面
 * 
 */
public class StartCover extends VoiceGuideBaseActivity {
	/**
	 * Delay in milliseconds before MainTab opens. It is replaced by the chosen ad's show time
	 * before startVoiceGuide posts.
	 */
	private int showTime = 1500;
	private boolean hasPost = false;
	private Handler handler = new Handler();
	private WebImageView startingView;

	/**
	 * Every activity started from here, MainTab included, gets the zoom enter and exit transition.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		
		// Without mounted external storage, a dialog is shown and onCreate returns before any
		// layout is set. Confirming the dialog closes the activity.
		if (!checkSdcard()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.warning)
					.setMessage(R.string.insert_sdcard)
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create().show();
			return;
		}
		
		setContentView(R.layout.start_view);
		startingView = (WebImageView) findViewById(R.id.launchAds);
		requestCache(new LaunchAdsRequestModel());
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private boolean checkSdcard() {
		String flag = Environment.getExternalStorageState();
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Swallows the back key so the cover cannot be left before MainTab opens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleDataRequestTaskMessage(int state,
			DataRequestTask task) {
		RequestModel model = task.getModel();
		// Only launch-ad results are handled. A state 2 result from a non-cache request is parsed
		// but neither shown nor used to start MainTab.
		if (model instanceof LaunchAdsRequestModel) {
			
			switch (state) {
			case 2:
				String data = new String(task.getResponse());
				model.parseJson(data, task);
				ArrayList<JsonModelItem> dataList = model.getModelItemList();
				LaunchAdsModelItem item = null;
				if (task instanceof CacheRequestTask) {
					// Keeps the active ad with the strictly highest priority, so on a tie the
					// earlier one stays. For example, active priorities 3, 5, 5 select the first
					// 5.
					for(JsonModelItem jsonModelItem : dataList) {
						LaunchAdsModelItem ads = (LaunchAdsModelItem) jsonModelItem;
						if(ads.isActive()) {
							if(null == item || ads.getPriority() > item.getPriority()){
								item = ads;
							}
						}
					}
					
					// With no active cached ad, a fresh list is requested and showTime keeps its
					// default.
					if(null == item) {
						tryUpdateLaunchAds();
					}else{
						showTime = item.getShowTime();
					}
					// showAds ignores a null item, so MainTab is still scheduled when no ad is
					// shown.
					if (!isFinishing()) {
						showAds(item);
						startVoiceGuide();
					}
				}
				break;
			case 3:
				// On state 3 for the cache request, MainTab is scheduled with the current showTime
				// and a fresh ad list is requested.
				if (task instanceof CacheRequestTask) {
					startVoiceGuide();
					tryUpdateLaunchAds();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void showAds(LaunchAdsModelItem ads ) {
		if(null != ads) {
			startingView.setVisibility(View.VISIBLE);
			startingView.setImageUrl(ads.getRandomImageUrl());
		}
	}
	
	private void tryUpdateLaunchAds() {
		request(new LaunchAdsRequestModel());
	}
	

	private void startVoiceGuide() {
		// Guards the post so a second result cannot schedule another launch.
		if (!hasPost) {
			hasPost = true;
			mDataRequestHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					Intent intent = new Intent(getApplicationContext(),
							MainTab.class);

					startActivity(intent);
					finish();
				}
			}, showTime);
		}
	}

}
