/*
 * A ListView whose height is capped at a maximum read from the maxHeight XML attribute, in pixels,
 * with a default of 100. The cap is applied during measurement by replacing the parent's height
 * spec.
 */
package com.elnora.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elnora.dialoglib.R;

public class ConstraintHeightListView extends ListView {

    private float mMaxHeight = 100f;

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyleAttr);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ConstraintHeightListView_maxHeight) {
                // getDimension converts units such as dp to pixels. A value of -1 or less turns
                // the cap off in onMeasure.
                mMaxHeight = a.getDimension(attr, -1);
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Measures normally when the parent allows less than the cap or the cap is off; otherwise
        // limits the height to the cap. E.g. a parent size of 800 and a cap of 300 give an AT_MOST
        // 300 spec, while a parent size of 200 stays as given.
        if (mMaxHeight > heightSpecSize || mMaxHeight <= -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) mMaxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
