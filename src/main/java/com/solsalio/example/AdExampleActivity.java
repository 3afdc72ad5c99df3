package com.solsalio.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.Controller.AdDataLoader;
import com.solsalio.Public.DimenUtil;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.CurtainAdView;
import com.solsalio.View.CurtainView;
import com.solsalio.View.DrawerPanel;
import com.solsalio.View.EmbededContainer;

/**
 * Example host of the ad module: one screen with each of its controls, fed by the ad server that
 * the setting adServerUrl names: an embedded list of up to five ads at the top, and over the
 * screen the drawer, the icon strip and the rotating pull-out curtain (style 0), each opening
 * from its handle at the bottom (the curtain's lowest, the strip's highest).
 */
public class AdExampleActivity extends Activity {
	public CurtainAdView curtain;
	public ListView list;
	public CurtainView strip;
	public DrawerPanel drawer;

	/** The height (dp) of the curtain's handle, which CurtainAdView gives its flipper handle. */
	private static final int CURTAIN_HANDLE_HEIGHT = 55;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any control is built, since their resource lookups need
		// ResourceLookup set up.
		AdDataLoader.initIcons(this);
		FrameLayout root = new FrameLayout(this);
		setContentView(root);
		RelativeLayout listHolder = new RelativeLayout(this);
		list = new ListView(this);
		listHolder.addView(list, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		root.addView(listHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		new EmbededContainer(this, list, list, 5);
		// The drawer and the strip open over the screen, their handles stacked above the curtain's.
		drawer = new DrawerPanel(this, layer(root, CURTAIN_HANDLE_HEIGHT), 4);
		// The strip's layer is added after the drawer's, so it draws over it.
		strip = new CurtainView(this, layer(root, CURTAIN_HANDLE_HEIGHT + ExchangeConstants.TAG_HEIGHT), 10);
		// The curtain is built last, on the root itself.
		curtain = new CurtainAdView(this, root, 0);
	}

	/** A layer over the whole screen but its bottom, this many dp high. */
	private ViewGroup layer(FrameLayout root, int bottomDp) {
		FrameLayout layer = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The margin is given in dp and converted to pixels for this screen.
		params.bottomMargin = DimenUtil.dipToPx(bottomDp, this);
		root.addView(layer, params);
		return layer;
	}
}
