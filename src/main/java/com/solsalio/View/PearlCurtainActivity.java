/*
 * Opens the pearl curtain layout at a given ad position and builds its contents through
 * AdContainer. If the layout id is -1, the activity finishes at once instead. The position comes
 * from the position extra, which DownloadClickListener sets from ExchangeDataService.curIndex.
 */
package com.solsalio.View;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.LayoutIds;

public class PearlCurtainActivity extends Activity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		int layoutId = LayoutIds.getPearlCurtainLayout();
		Log.i(ExchangeConstants.LOG_TAG, "view id:"+layoutId); 
		if(layoutId==-1){
			finish();
		   return;
		}
		Bundle extra = new Bundle();
		extra = this.getIntent().getExtras();
		// Stays 0 when the intent has no extras. Bundle.getInt also returns 0 when the key is
		// missing.
		int position = 0;
		if (extra != null){
			position = extra.getInt("position");
		}
		ViewGroup layout = (ViewGroup) View.inflate(this, layoutId, null);// initial pearl view
		new AdContainer(this,layout,position);
		if(ExchangeConstants.full_screen){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(layout);
	}

}
