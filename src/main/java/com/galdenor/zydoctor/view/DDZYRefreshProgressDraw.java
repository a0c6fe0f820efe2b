/*
 * Spinner drawable of the pull-to-refresh header: draws the given bitmap and, between start() and
 * stop(), keeps turning it about its centre.
 */
package com.galdenor.zydoctor.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class DDZYRefreshProgressDraw extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 0 to 360 over 1000 ms, linear and repeating forever: one full turn a second at steady speed,
     * with the wrap from 360 to 0 invisible.
     */
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 360);
    /**
     * Written by the animator's updates, read by draw.
     */
    private float mDegrees;

    public DDZYRefreshProgressDraw(Bitmap bitmap) {
        mBitmap = bitmap;
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDegrees = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void start() {
        // Guard so a second start() does not jump the spinner back to 0 mid-turn.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    public void stop() {
        mAnimator.cancel();
        // Reset so the stopped bitmap is drawn upright.
        mDegrees = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // save and restore keep the rotation from leaking into later drawing on the shared canvas.
        canvas.save();
        canvas.rotate(mDegrees, bounds.exactCenterX(), bounds.exactCenterY());
        // The bitmap is scaled to fill the bounds, so the turn happens about the centre of the
        // bounds.
        canvas.drawBitmap(mBitmap, null, bounds, mPaint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Transparent pixels of the bitmap show through, so the drawable cannot report itself
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
