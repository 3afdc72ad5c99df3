/*
 * On MeiZu hosts, each resume moves the fragment's title bar into the host activity's action bar.
 * It assumes the activity is a MainTab, and titleView is static, so all instances share it.
 */
package com.calterio.voiceguide.korea.main;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calterio.base.BaseFragment;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.ui.MainTab;

public abstract class VoiceGuideBaseFragment extends BaseFragment{
	
	private static View titleView;
    
    @Override
    public void onResume() {
		super.onResume();
		if(((MainTab)activity).isMeiZu()){
			titleView =	view.findViewById(R.id.view_title_bar);
			if(titleView!=null){
				try{
					((ViewGroup)(titleView.getParent())).removeView(titleView);
				}catch(Exception e){
					Log.e("VoiceGuideBaseFragment", "title remove failed----");
				}
			}
			// This runs even when no title bar was found, so null is then passed to setCustomView.
			activity.getActionBar().setCustomView(titleView);
		}
	}

}
