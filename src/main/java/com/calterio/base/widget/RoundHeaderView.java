/*
 * Every bitmap given to setImageBitmap is first passed through ImageUtils.toRoundBitmap, sized by
 * the view's current width and height, before the parent view shows it.
 */
package com.calterio.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calterio.base.utils.ImageUtils;

public class RoundHeaderView extends WebImageView {

    public RoundHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundHeaderView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(ImageUtils.toRoundBitmap(bm, getWidth(), getHeight()));
    }

}
