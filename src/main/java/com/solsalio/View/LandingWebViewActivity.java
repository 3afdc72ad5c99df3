/*
 * Shows an ad landing page in a WebView, with a spinning progress image while the page loads and a
 * close button. The page address comes from the url extra. When the extra is absent, the layout is
 * still shown, but nothing loads and the close button gets no listener. The chrome client, web
 * client and download listener each receive this activity, and hideProgressBar hides the same
 * image that showPb animates.
 */
package com.solsalio.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.resource.DrawableIds;
import com.solsalio.View.resource.IdResources;
import com.solsalio.View.resource.LayoutIds;

public class LandingWebViewActivity extends Activity{
	Animation loadingAnimation ;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.getLandingLayout());
        Intent i=getIntent();
        Bundle bundle=i.getExtras();
        String url=bundle.getString("url");
        Log.i(ExchangeConstants.LOG_TAG, String.valueOf(url));
        if(url!=null){
        	// The spinner is started before loadUrl, so it is already turning when loading begins.
        	showPb();
        	WebView web = (WebView) findViewById(IdResources.getWebViewId()); // get webview id
        	web.setWebChromeClient(new LandingWebChromeClient(this));
        	web.setWebViewClient(new LandingWebViewClient(this));
        	web.setDownloadListener(new LandingDownloadListener(this));
        	web.loadUrl(url);
        	Button close = (Button) findViewById(IdResources.getCloseButtonId()); // get close button id
        	close.setOnClickListener(new CloseClickListener(this));
        }

    }
	void hideProgressBar(){
		ImageView iv = (ImageView) findViewById(IdResources.getProgressBarId());
		iv.setVisibility(View.GONE);
	}
	
	public void showPb(){
		ImageView iv = (ImageView) findViewById(IdResources.getProgressBarId());
		iv.setBackgroundResource(DrawableIds.getProgressBackground());
		iv.setVisibility(View.VISIBLE);
		// The animation is loaded once and reused on later calls. The interpolator and listener
		// are set again on every call, and the listener is given this activity.
		if (loadingAnimation == null) {
			loadingAnimation = AnimationUtils.loadAnimation(this, DrawableIds.getProgressAnimation());
		}
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setAnimationListener(new LandingAnimationListener(this));
		iv.startAnimation(loadingAnimation);
	}
    
}
