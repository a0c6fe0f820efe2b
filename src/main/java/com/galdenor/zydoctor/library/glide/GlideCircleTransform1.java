/*
 * Glide transformation that crops an image to a centred circle (avatars), optionally with a
 * border of the given width (dp) and colour resource.
 */
package com.galdenor.zydoctor.library.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideCircleTransform1 extends BitmapTransformation {

    private Paint mBorderPaint;
    /**
     * Stroke width in pixels, converted from dp. With the one-argument constructor it stays 0 and
     * mBorderPaint stays null, so no border is drawn.
     */
    private float mBorderWidth;

    public GlideCircleTransform1(Context context) {
        super(context);
    }

    public GlideCircleTransform1(Context context, int borderWidthDp, int borderColorRes) {
        super(context);
        // For example, 2 dp on a screen of density 3 gives 6 px.
        mBorderWidth = context.getResources().getDisplayMetrics().density * borderWidthDp;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(context.getResources().getColor(borderColorRes));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Takes the largest centred square. For a 300x200 bitmap, size is 200, x is (300-200)/2 =
        // 50 and y is 0.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        // Reuses a pooled bitmap of that size when one is free and otherwise allocates a new one.
        // outWidth and outHeight are not used, so the result is always size by size.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderPaint != null) {
            // A stroke is centred on its path, so the radius is reduced by half the width to keep
            // the whole border inside the bitmap. For example, with r = 100 and a 6 px width the
            // stroke is drawn at 97.
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id as the cache key. Width and colour are part of it so that circles
        // with different borders are not served from one cached result.
        return getClass().getName() + mBorderWidth + (mBorderPaint == null ? 0 : mBorderPaint.getColor());
    }
}
