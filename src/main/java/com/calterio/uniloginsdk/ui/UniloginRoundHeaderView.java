/*
 * Every bitmap passed to setImageBitmap, the default bitmap included, is first reshaped by
 * ImageUtils.toRoundBitmap using the view's current width and height.
 */
package com.calterio.uniloginsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calterio.uniloginsdk.util.ImageUtils;

public class UniloginRoundHeaderView extends WebImageView {

	public UniloginRoundHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UniloginRoundHeaderView(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		bitmap = ImageUtils.toRoundBitmap(bitmap, getWidth(), getHeight());
		super.setImageBitmap(bitmap);
	}
}
