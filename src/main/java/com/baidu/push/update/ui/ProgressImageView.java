/*
 * Draws a progress indicator over an icon background: a half-transparent gray square, a gray ring
 * and a green arc whose sweep follows the value set through setProgress.
 */
package com.baidu.push.update.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ProgressImageView extends View {
    
    /**
     * Read as a percentage; 100 sweeps a full circle.
     */
    private int progress = 0;
    
    public ProgressImageView(Context context, Drawable icon) {
        super(context);
        setBackgroundDrawable(icon);
    }
    
    public final void setProgress(int progress) {
        this.progress = progress;
        // Schedules onDraw so the new value is drawn.
        invalidate();
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        
        super.onDraw(canvas);
        int width = getWidth();
        
        Paint paint = new Paint();
        paint.setColor(0xFF888888);
        paint.setAlpha(128);
        // Uses the width for both sides, so drawing assumes a square view.
        RectF rect = new RectF(0, 0, width, width);
        canvas.drawRect(rect, paint);
        
        paint.setAlpha(0);
        paint.setColor(Color.GRAY);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        // Radius inset by half the 10-pixel stroke keeps the ring inside the view.
        canvas.drawCircle(width / 2, width / 2, width / 2 - 5, paint);
        
        paint.setColor(Color.GREEN);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        // Starts at twelve o'clock and sweeps clockwise; integer math turns 25 into 90 degrees.
        canvas.drawArc(new RectF(5, 5, width - 5, width - 5), -90, progress * 360 / 100,false, paint);
    }
}
