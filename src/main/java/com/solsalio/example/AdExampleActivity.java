package com.solsalio.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.Controller.AdDataLoader;
import com.solsalio.View.CurtainAdView;
import com.solsalio.View.CurtainView;
import com.solsalio.View.DrawerPanel;
import com.solsalio.View.EmbededContainer;

/**
 * Example host of the ad module: one screen with each of its controls, fed by the ad server that
 * the setting adServerUrl names: the rotating pull-out curtain (style 0, handle at the bottom), an
 * embedded list of up to five ads, the icon strip and the drawer (bottom).
 */
public class AdExampleActivity extends Activity {
	public CurtainAdView curtain;
	public ListView list;
	public CurtainView strip;
	public DrawerPanel drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdDataLoader.initIcons(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
		curtain = new CurtainAdView(this, root, 0);
		RelativeLayout listHolder = new RelativeLayout(this);
		list = new ListView(this);
		listHolder.addView(list, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		root.addView(listHolder);
		new EmbededContainer(this, list, list, 5);
		strip = new CurtainView(this, root, 10);
		drawer = new DrawerPanel(this, root, 4);
	}
}
