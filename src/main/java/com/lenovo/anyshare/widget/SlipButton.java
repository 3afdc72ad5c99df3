/*
 * A toggle switch view drawn from three bitmaps: an "on" track, an "off" track and a ball that
 * slides across them. onMeasure decodes and scales the bitmaps to the measured size, builds the
 * ball's resting rectangles and registers the view as its own touch listener, so onDraw and
 * onTouch depend on it having run first. Touch events update currentX and the on and touching
 * flags, then invalidate, and onDraw reads those fields to pick a track and place the ball.
 * setChecked sets the state from code, and the listener is called only for changes made by touch.
 */
package com.lenovo.anyshare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.anyshare.ListenerHost;
import com.lenovo.anyshare.OnCheckChangeListener;
import com.lenovo.anyshare.ResourceUtils;

public class SlipButton extends View implements View.OnTouchListener, ListenerHost {

    /**
     * Settled switch state, changed on release or cancel and by setChecked; onDraw uses it
     * whenever no drag is in progress.
     */
    private boolean             on       = false;
    /**
     * True from an accepted ACTION_DOWN until the next UP or CANCEL; while set, onDraw follows the
     * finger instead of the settled state.
     */
    private boolean             touching = false;

    /**
     * One-shot flag set by setChecked; onDraw draws the on position once and then clears it.
     */
    private boolean             checked;

    private OnCheckChangeListener listener;
    /**
     * onTouch calls the listener only when this is true, and only setListener sets it.
     */
    private boolean             hasListener = false;

    private Bitmap              onBitmap;
    private Bitmap              offBitmap;
    private Bitmap              ballBitmap;
    /**
     * Only the left edges of these rectangles are read, as the ball's resting x for the on and off
     * states.
     */
    private Rect                onRect;
    private Rect                offRect;
    /**
     * Finger x in view pixels while dragging; after release it holds a ball-centre position.
     */
    private double currentX;
    private double downX;
    
    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipButton(Context context) {
        super(context);
    }

    @Override
    public void setListener(OnCheckChangeListener listener) {
        this.hasListener = true;
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();

        // 绘制背景
        double left = 0;
        // The first pass picks the track by which side of the midpoint currentX is on; with a
        // 100px track and a 40px ball, currentX 30 draws the off track with left = 30 - 20 = 10.
        if (currentX < (onBitmap.getWidth() / 2.0)) { // 滑动位置在左半边
            left = currentX - (ballBitmap.getWidth() / 2.0);
            canvas.drawBitmap(offBitmap, 0, 0, paint);
        } else {
            left = onBitmap.getWidth() - (ballBitmap.getWidth() / 2.0);
            canvas.drawBitmap(onBitmap, 0, 0, paint);
        }

        // While dragging, the ball is centred on the finger; past the right edge its centre is
        // pinned at width minus half a ball, and left of 0 its edge is pinned at 0.
        if (touching) { // 按下，移动时

            // 判断滑到边缘的情况
            if (currentX >= onBitmap.getWidth()) { // 边界rightX 右边界 - 0.5个小球宽度
                left = onBitmap.getWidth() - (ballBitmap.getWidth() / 2.0);
            } else if (currentX < 0) {// lefeX < 0
                left = 0;
            } else {
                left = currentX - (ballBitmap.getWidth() / 2.0);
            }
        } else {
            // Without a drag, the settled state redraws its own track over the first pass and
            // snaps the ball to that state's resting rectangle.
            if (on) { // 判断开关
                left = onRect.left;
                canvas.drawBitmap(onBitmap, 0, 0, paint);
            } else { // off状态
                left = offRect.left;
                canvas.drawBitmap(offBitmap, 0, 0, paint);
            }
        }
        // The checked flag overrides everything above and is cleared here, so only the first draw
        // after setChecked(true) is forced; later draws follow on.
        if(checked) {
            canvas.drawBitmap(onBitmap, 0, 0, paint);
            left = onRect.left;
            checked = !checked;
        }
        // Keeps the ball inside the track: with 100 and 40, a left of 80 becomes 60, which equals
        // onRect.left.
        if (left < 0) { // 判断滑出边界
            left = 0;
        } else if (left > onBitmap.getWidth() - ballBitmap.getWidth()) {
            left = onBitmap.getWidth() - ballBitmap.getWidth();
        }
        canvas.drawBitmap(ballBitmap, (float) left, 0, paint);


    }

        @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        /*
         * 默认已经知道了Bitmap的宽和高.... 自己指定要显示的宽和高
         * 然后再计算按比例缩放
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeResource only fills outWidth and outHeight and decodes no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), ResourceUtils.getResourceId(getContext(), "drawable",

                "anyshare_util_setting_checkbutton_on"), options);
        double xScale = widthSpecSize / (double) options.outWidth;
        double yScale = heightSpecSize / (double) options.outHeight;

        // Reuses the same options, so outWidth and outHeight now hold the ball's natural size.
        BitmapFactory.decodeResource(getResources(),
                ResourceUtils.getResourceId(getContext(), "drawable", "anyshare_util_setting_checkbutton_ball"), options);

        // 显示小球的宽和高
        int bitmapWidth = (int) (options.outWidth * xScale);
        int bitmapHeight = (int) (options.outHeight * yScale);

        Bitmap onBmp = BitmapFactory.decodeResource(getResources(), ResourceUtils.getResourceId(getContext(),
                "drawable", "anyshare_util_setting_checkbutton_on"));
        Bitmap offBmp = BitmapFactory.decodeResource(getResources(), ResourceUtils.getResourceId(getContext(),
                "drawable", "anyshare_util_setting_checkbutton_off"));
        Bitmap ballBmp = BitmapFactory.decodeResource(getResources(), ResourceUtils.getResourceId(
                getContext(), "drawable", "anyshare_util_setting_checkbutton_ball"));

        // extractThumbnail scales and centre-crops each bitmap to exactly the target size.
        onBitmap = ThumbnailUtils.extractThumbnail(onBmp, widthSpecSize, heightSpecSize);
        offBitmap = ThumbnailUtils.extractThumbnail(offBmp, widthSpecSize, heightSpecSize);

        ballBitmap = ThumbnailUtils.extractThumbnail(ballBmp, bitmapWidth, bitmapHeight);

        // The heights are 20 pixels short of the ball, but onDraw reads only the left edges.
        offRect = new Rect(0, 0, ballBitmap.getWidth(), ballBitmap.getHeight() - 20);
        onRect = new Rect(offBitmap.getWidth() - ballBitmap.getWidth(), 0, offBitmap.getWidth(),
                ballBitmap.getHeight() - 20);

        // The listener is registered only here, after the bitmaps exist, so onTouch never runs
        // before onMeasure.
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /*
         * MotionEvent包含了移动事件发生的坐标 按下，弹起
         */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 判断是否边界上点下
                // A press to the right of or below the track is left unhandled and starts no drag.
                if ((event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight())) {
                    return false;
                }

                touching = true;
                currentX =downX =event.getX();
                break;

            case MotionEvent.ACTION_MOVE: // 判断左右移动
                currentX = event.getX();
                break;

            case MotionEvent.ACTION_UP: // 弹起时根据触点位置、取消时根据currentX判断on/off
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                boolean oldClicked = on;
                // On UP the lift point decides; on CANCEL the last MOVE position does. At or past
                // the midpoint the switch turns on: with a width of 100, lifting at 50 gives on,
                // and currentX becomes 100 minus half a ball.
                if ((event.getAction() == MotionEvent.ACTION_UP ? event.getX() : currentX) >= (onBitmap.getWidth() / 2.0)) {
                    currentX = onBitmap.getWidth() - (ballBitmap.getWidth() / 2.0);
                    on = true;
                } else {
                    // currentX moves left by half a ball; once the drag ends, the resting position
                    // comes from offRect instead.
                    currentX = currentX - (ballBitmap.getWidth() / 2.0);
                    on = false;
                }
                // 通知监听
                if (hasListener && (oldClicked != on)) {
                    listener.onCheckedChanged(on);
                }
                break;
            default:
                break;
        }
        // 重绘
        invalidate();

        // Every action except a refused press is reported as handled, so the rest of the gesture
        // keeps arriving here.
        return true;
    }
 

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        this.on = checked;
    }
}
