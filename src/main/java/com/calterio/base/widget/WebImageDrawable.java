/*
 * Draws a bitmap stretched over its bounds with an anti-aliased paint, and falls back to the
 * owning view's default bitmap when none is set. A new non-default bitmap starts at alpha 0 and
 * shows only once setAlpha raises it, while the default bitmap is drawn fully opaque.
 */
package com.calterio.base.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class WebImageDrawable extends Drawable {

    private Paint paint;
    private Rect src;
    private Bitmap mBitmap;
    private WebImageView webImageView;

    /**
     * webImageView must be non-null, since initAlpha reads its default bitmap at once.
     */
    public WebImageDrawable(Bitmap bitmap, WebImageView webImageView) {
        mBitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        src = null;
        this.webImageView = webImageView;
        
        initAlpha();
        
        invalidateSelf();
    }
    
    private void initAlpha() {
        if (mBitmap == webImageView.getDefaultBitmap()) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(0);
        }
    }

    public void updata(Bitmap bitmap) {
        mBitmap = null;
        mBitmap = bitmap;
        // Clearing src makes draw rebuild the source rectangle for the new bitmap's size.
        src = null;
        
        initAlpha();
        
        invalidateSelf();
    }
    
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null bitmap is replaced by the default and drawn at alpha 255. If there is no default
        // either, nothing is drawn.
        if (mBitmap == null) {
            mBitmap = webImageView.getDefaultBitmap();
            if (mBitmap == null) {
                return;
            }
            paint.setAlpha(255);
        }
        if (src == null) {
            src = new Rect();
            src.left = 0;
            src.top = 0;
            src.right = mBitmap.getWidth();
            src.bottom = mBitmap.getHeight();
        }
        canvas.drawBitmap(mBitmap, src, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
