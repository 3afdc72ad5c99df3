package com.calterio.voiceguide.korea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.calterio.base.widget.WebImageView;

/**
 * The app's web image view: a user's picture or an avatar, with rounded corners when set.
 */
public class MyWebImageView extends WebImageView {

	public MyWebImageView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor, so XML use needs it.
	 */
	public MyWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
