/*
 * Inflates the list curtain layout, hands it together with this activity to AdBannerPanel, and
 * shows it, optionally full screen. If no layout is available, the activity finishes at once.
 */
package com.solsalio.View;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.LayoutIds;

public class ListCurtainActivity extends Activity {
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		int layoutId = LayoutIds.getListCurtainLayout();
		
		// A value of -1 marks a missing layout. Returning after finish skips the inflate and
		// setContentView.
		if(layoutId==-1){
			finish();
		   return;
		}
		
		ViewGroup layout = (ViewGroup) View.inflate(this, layoutId, null);
		
		new AdBannerPanel(this,layout);
	    if(ExchangeConstants.full_screen){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }

		// The no-title feature must be requested before setContentView adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(layout);
	}
	
		
	}
