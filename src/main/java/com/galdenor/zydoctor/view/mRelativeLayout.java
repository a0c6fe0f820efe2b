/*
 * Paints a panel background behind its children: a body below line_top, with a round cap between
 * circle_left and circle_right that rises above it. Each edge is drawn as a stack of layers
 * colored from colorShadow. Layer i is pushed outward by borderWitdh times (5 - i), so the first
 * color is drawn widest and later ones overlay it. onDraw paints the left and right strips, then
 * the cap, then the body in colorShadow[5], and then calls super.onDraw. Sizes start as dp
 * defaults and can be overridden by XML attributes.
 */
package com.galdenor.zydoctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.utils.DensityUtil;
import com.galdenor.zydoctor.utils.LogUtils;

public class mRelativeLayout extends RelativeLayout {

    /**
     * These are pixel sizes; the constructor replaces these values with dp conversions and then
     * with XML attributes.
     */
    public float borderWitdh = 2;
    public float circle_top = 6;
    public float circle_left = 24;
    public float circle_right = 130;
    public float circle_bottom = 112;
    public float line_top = 32;
    public float LEFTPID = 10;
    public float RIGHTPID = 10;

    /**
     * Layers are drawn in order from the largest outward offset down to none; the last entry also
     * fills the body.
     */
    public String[] colorShadow = {
            "#10CCCCCC",
            "#20CCCCCC",
            "#40CCCCCC",
            "#50CCCCCC",
            "#60CCCCCC",
            "#FFFFFF",
    };
    /**
     * Shared by all the draw methods, which reset the rectangle's fields for each layer instead of
     * allocating during onDraw.
     */
    Paint paint = new Paint();
    RectF rectF = new RectF();

    public mRelativeLayout(Context context) {
        this(context, null);
    }

    public mRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public mRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A layout skips onDraw unless told otherwise, and onDraw paints the panel.
        setWillNotDraw(false);
        paint.setAntiAlias(true);

        // These are dp defaults. getDimensionPixelSize takes an int default, so each value is
        // truncated before it serves as the fallback.
        borderWitdh = DensityUtil.dp2px(context, 1);
        circle_top = DensityUtil.dp2px(context, 3);
        circle_left = DensityUtil.dp2px(context, 12);
        circle_right = DensityUtil.dp2px(context, 65);
        circle_bottom = DensityUtil.dp2px(context, 56);
        line_top = DensityUtil.dp2px(context, 16);

        LEFTPID = DensityUtil.dp2px(context, 5);
        RIGHTPID = DensityUtil.dp2px(context, 5);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mRelativeLayout);
        borderWitdh = typedArray.getDimensionPixelSize(R.styleable.mRelativeLayout_borderwidth, (int) borderWitdh);
        circle_top = typedArray.getDimensionPixelSize(R.styleable.mRelativeLayout_circle_top, (int) circle_top);
        circle_left = typedArray.getDimensionPixelSize(R.styleable.mRelativeLayout_circle_left, (int) circle_left);
        circle_bottom = typedArray.getDimensionPixelSize(R.styleable.mRelativeLayout_circle_bottom, (int) circle_bottom);
        circle_right = typedArray.getDimensionPixelSize(R.styleable.mRelativeLayout_circle_right, (int) circle_right);
        line_top = typedArray.getDimensionPixelSize(R.styleable.mRelativeLayout_line_top, (int) line_top);
        LEFTPID = typedArray.getDimensionPixelSize(R.styleable.mRelativeLayout_left_padding, (int) LEFTPID);
        RIGHTPID = typedArray.getDimensionPixelSize(R.styleable.mRelativeLayout_right_padding, (int) RIGHTPID);
        LogUtils.logI("linetop" + RIGHTPID);
        // A TypedArray must be recycled after its values are read.
        typedArray.recycle();
    }

    /**
     * For each layer, x is the half-width of the circle at height rectF.top, taking the centre at
     * circle_bottom / 2, so the strip ends where the circle crosses that line. With density 1
     * defaults (circle 12 to 65, so r is 26.5, centre 28, line_top 16), the innermost layer gives
     * x of about 23.6 and a right edge of about 14.9.
     */
    public void drawLeftRect(Canvas canvas) {
        double r = (circle_right - circle_left) / 2;
        for (int i = 0; i < colorShadow.length; i++) {
            rectF.left = 0;
            rectF.top = line_top - borderWitdh * (colorShadow.length - 1 - i);
            double x = Math.sqrt(Math.pow(r, 2) - Math.pow((circle_bottom / 2 - rectF.top), 2));
            rectF.right = circle_left + (float) (r - x);
            rectF.bottom = getHeight();
            paint.setColor(Color.parseColor(colorShadow[i]));
            canvas.drawRect(rectF, paint);
        }
    }

    public void drawCenterArc(Canvas canvas) {
        for (int i = 0; i < colorShadow.length; i++) {
            rectF.left = circle_left - borderWitdh * (colorShadow.length - 1 - i);
            rectF.top = circle_top - borderWitdh * (colorShadow.length - 1 - i);
            rectF.right = circle_right + borderWitdh * (colorShadow.length - 1 - i);
            rectF.bottom = circle_bottom + borderWitdh * (colorShadow.length - 1 - i);
            paint.setColor(Color.parseColor(colorShadow[i]));

            double radius = (rectF.right - rectF.left) / 2;
            double sin = rectF.bottom / 2 - line_top;
            // This simplifies to sin / radius, so angel is the angle in degrees between straight
            // up and the point where the circle meets line_top.
            double cosB = (Math.pow(radius, 2) + Math.pow(sin, 2) - (Math.pow(radius, 2) - Math.pow(sin, 2))) / (2 * radius * sin);
            double angel = Math.toDegrees(Math.acos(cosB));
            // Canvas angles run clockwise from 3 o'clock, so 270 is straight up and the arc spans
            // the cap. LEFTPID moves the start earlier and RIGHTPID lengthens the sweep, both
            // counted in degrees. With the defaults, the innermost layer gives angel of about 63,
            // a start of 201 and a sweep of 131. The default paint fills, and useCenter false
            // fills the segment between the arc and its chord.
            canvas.drawArc(rectF, (int) (270 - angel) - LEFTPID, (int) (angel * 2) + RIGHTPID, false, paint);
        }
    }

    /**
     * Drawn after the strips and the arc, so it covers everything below line_top and only their
     * edges above it stay visible.
     */
    public void drawCenterRect(Canvas canvas) {
        rectF.left = 0;
        rectF.top = line_top;
        rectF.right = getWidth();
        rectF.bottom = getHeight();
        paint.setColor(Color.parseColor(colorShadow[5]));
        canvas.drawRect(rectF, paint);
    }

    /**
     * This mirrors drawLeftRect: each layer starts where the circle crosses its top line and runs
     * to the right edge.
     */
    public void drawRightRect(Canvas canvas) {
        double r = (circle_right - circle_left) / 2;
        for (int i = 0; i < colorShadow.length; i++) {
            rectF.top = line_top - borderWitdh * (colorShadow.length - 1 - i);
            rectF.right = getWidth();
            rectF.bottom = getHeight();

            double x = Math.sqrt(Math.pow(r, 2) - Math.pow((circle_bottom / 2 - rectF.top), 2));
            rectF.left = circle_right - (float) (r - x);
            paint.setColor(Color.parseColor(colorShadow[i]));
            canvas.drawRect(rectF, paint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The strips come first, then the cap, then the body over them.
        drawLeftRect(canvas);
        drawRightRect(canvas);
        drawCenterArc(canvas);
        drawCenterRect(canvas);
        super.onDraw(canvas);
    }

}
