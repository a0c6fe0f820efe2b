/*
 * Draws a text view as a filled circle with an optional ring border behind centered text.
 * onMeasure squares the view to its larger measured side, and onDraw paints the border circle,
 * then a smaller fill circle over it, then the text through super.onDraw, so the text stays on
 * top.
 */
package com.galdenor.zydoctor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.galdenor.zydoctor.R;

public class CircleTextView extends AppCompatTextView {
    private Paint paint = new Paint();
    private int borderWidth;
    private int borderColor;
    private int fillColor;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        // Border width defaults to 0, which turns the ring off; both colors default to white.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        // 属性下标：0 边框颜色，1 边框宽度，2 填充颜色
        borderWidth = a.getDimensionPixelSize(1, 0);
        borderColor = a.getColor(0, Color.WHITE);
        fillColor = a.getColor(2, Color.WHITE);
        a.recycle();

        //设置文本内容居中
        setGravity(Gravity.CENTER);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleTextView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // An 80x40 measurement becomes 80x80, so the circle covers the longer side of the text.
        int size = Math.max(measureWidth, measureHeight);
        //保证自定义View是正方形
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side is the outer radius; centering both coordinates on getWidth()/2
        // relies on the square size from onMeasure.
        int strokeWidth = Math.min(getWidth(), getHeight()) / 2;
        int outerRadius = strokeWidth;
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, outerRadius, paint);
        }

        // With an 80-pixel view and a 4-pixel border, the border circle has radius 40 and the fill
        // radius 36, leaving a 4-pixel ring.
        int innerRadius = strokeWidth - borderWidth;
        paint.setColor(fillColor);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, innerRadius, paint);

        super.onDraw(canvas);
    }
}
