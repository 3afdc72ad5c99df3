/*
 * Shows progress as a nine-patch frame whose interior is cleared from the left as progress grows.
 * The ImageView's background is rebuilt on each layout with a non-empty size. configure must
 * supply max and a nine-patch resource before that layout. setProgress clamps the value and
 * requests a layout to redraw.
 */
package com.lenovo.anyshare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.anyshare.Preconditions;
import com.lenovo.anyshare.ResourceUtils;

public class ReverseProgressBar extends FrameLayout {
    /**
     * Fully transparent: alpha 0.
     */
    private static final int TRANSPARENT = Color.argb(0, 0, 0, 0);
    private int max;
    private int patchResId;
    private int progress;
    private ImageView progressView;

    public ReverseProgressBar(Context context) {
        super(context);
        // Default scale of 1000 until configure is called.
        max = 1000;
        progress = 0;
        init(context);
    }

    public ReverseProgressBar(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        max = 1000;
        progress = 0;
        init(context);
    }

    public ReverseProgressBar(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
        max = 1000;
        progress = 0;
        init(context);
    }

    private void init(Context ctx) {
        // Inflates the layout into this frame and keeps its ImageView with id progress.
        progressView = (ImageView)View.inflate(ctx, ResourceUtils.getResourceId(ctx, "layout", "anyshare_progress_bar"), this).findViewById(ResourceUtils.getResourceId(ctx, "id", "progress"));
    }
    
    /**
     * Takes effect at the next layout; resId must be a nine-patch, since its chunk is read in
     * onLayout.
     */
    public void configure(int maxValue, int resId) {
        max = maxValue;
        patchResId = resId;
    }    
    
    public int getProgress() {
        return progress;
    }

    // Draws the nine-patch and clears its inner pixels up to the progress position.
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        // Skips the rebuild when the view has no area.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap bp = BitmapFactory.decodeResource(getResources(), patchResId);
        NinePatch ninePatch = new NinePatch(bp, bp.getNinePatchChunk(), null);
        Bitmap bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ninePatch.draw(canvas, new Rect(0, 0, width, height));
        // Example: width 200, progress 250, max 1000 give x1 = 50, so columns 1 to 49 are cleared
        // on rows 1 to height-2, keeping a one-pixel border.
        int x1 = width * progress / max;
        for(int x = 1; x < x1; x++) {
            for(int y = 1; y < height - 1; y++) {
                bitmap.setPixel(x, y, TRANSPARENT);
            }
        }
        progressView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }    
    
    public void setProgress(int value) {
        // max must be positive. Values clamp to [0, max]: -5 becomes 0, and 1200 with max 1000
        // becomes 1000.
        Preconditions.checkArgument(max > 0);
        if(value <= 0) {
            progress = 0;
        } else if(value >= max) {
            progress = max;
        } else {
            progress = value;
        }
        // Requests a layout so onLayout rebuilds the bitmap for the new progress.
        requestLayout();                
    }
}
