/*
 * Supplies a pull-to-refresh loading layout that shows a looping four-frame animation on top of a
 * fixed background in the header image. The constructor builds the frame animation and hands it to
 * the base class through setLoadingDrawable. Every pull, refresh, release and reset hook here is
 * empty, so state changes leave the image as set.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calterio.voiceguide.korea.R;

public class MfwLoadingLayout extends LoadingLayout {

    public MfwLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // Four frames of 150 ms each make one 600 ms cycle, and setOneShot(false) restarts it
        // after the last frame instead of stopping.
        AnimationDrawable an = new AnimationDrawable();
        an.addFrame(getResources().getDrawable(R.drawable.loading1), 150);
        an.addFrame(getResources().getDrawable(R.drawable.loading2), 150);
        an.addFrame(getResources().getDrawable(R.drawable.loading3), 150);
        an.addFrame(getResources().getDrawable(R.drawable.loading4), 150);
        an.setOneShot(false);
        // This is set as the view's background, so it stays behind the animated drawable rather
        // than being replaced by it.
        mHeaderImage.setBackgroundResource(R.drawable.loading_bg);
        setLoadingDrawable(an);
    }

    @Override
    protected int getDefaultDrawableResId() {
        // This is the same resource as the animation's first frame.
        return R.drawable.loading1;
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void refreshingImpl() {
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
    }

    private void resetImageRotation() {
    }
}
