/*
 * Signature pad: finger strokes are drawn as paths, clear() wipes them, isEmptyImage() tells
 * whether anything was drawn, and buildBitmap() renders the pad for saving as a PNG.
 */
package com.galdenor.zydoctor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * All strokes share one Path, which grows until clear(), and the same Path and Paint draw both the
 * screen and the exported bitmap.
 */
public class PaletteView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Path mPath = new Path();
    /**
     * Last touch point, used as the control point of the next curve piece.
     */
    private float mLastX, mLastY;
    /**
     * Stays true until a move or lift is seen after clear().
     */
    private boolean isEmpty = true;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.BLACK);
        // Default stroke width of 6 pixels; setPenRawSize changes it, also for strokes already
        // drawn, since all share this Paint.
        mPaint.setStrokeWidth(6);
    }

    public void setPenRawSize(int size) {
        mPaint.setStrokeWidth(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new sub-path in the same Path, so earlier strokes stay.
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curving to the midpoint, with the last point as control, smooths the line: from
                // (0,0) to (10,20) the piece ends at (5,10).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                isEmpty = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Closes the stroke at the lift point; a tap with no movement also counts as
                // drawing.
                mPath.lineTo(x, y);
                isEmpty = false;
                invalidate();
                break;
        }
        // Taking every event is what lets the view receive the move and up events of a stroke.
        return true;
    }

    public void clear() {
        mPath.reset();
        isEmpty = true;
        invalidate();
    }

    public boolean isEmptyImage() {
        return isEmpty;
    }

    /**
     * The strokes on a white ground, at the view's size.
     */
    public Bitmap buildBitmap() {
        // The view must be laid out first, since a zero width or height is not a valid bitmap
        // size.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps the exported image from being transparent where nothing was drawn.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }
}
