/*
 * Stand-in for the NewbieGuide library's GuidePage, written for this project: one page of a guide,
 * the app's layout over a dimmed window with the highlighted views left uncovered. The given ids in
 * the layout close the page, and so does a tap anywhere when it is everywhere cancelable.
 */
package com.app.hubert.guide.model;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutRes;
    private int[] clickToDismissIds;
    private boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** The app passes null as the last argument, where the library takes a hint placed by the view. */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, Object relativeGuide) {
        highLights.add(new HighLight(view, round, padding));
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes, int... clickToDismissIds) {
        this.layoutRes = layoutRes;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    /** The page as a view for the window's decor; closing removes it and then runs onClosed. */
    public View createView(Activity activity, final Runnable onClosed) {
        final FrameLayout page = new FrameLayout(activity) {
            private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                setWillNotDraw(false);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.drawColor(0xB3000000);
                int[] own = new int[2];
                int[] at = new int[2];
                getLocationInWindow(own);
                for (HighLight highLight : highLights) {
                    highLight.view.getLocationInWindow(at);
                    float left = at[0] - own[0] - highLight.padding;
                    float top = at[1] - own[1] - highLight.padding;
                    canvas.drawRoundRect(new RectF(left, top, left + highLight.view.getWidth() + 2 * highLight.padding,
                            top + highLight.view.getHeight() + 2 * highLight.padding), highLight.round, highLight.round, clear);
                }
                canvas.restoreToCount(layer);
            }
        };
        LayoutInflater.from(activity).inflate(layoutRes, page, true);
        View.OnClickListener close = v -> {
            ((ViewGroup) page.getParent()).removeView(page);
            onClosed.run();
        };
        for (int id : clickToDismissIds) {
            page.findViewById(id).setOnClickListener(close);
        }
        if (everywhereCancelable) {
            page.setOnClickListener(close);
        } else {
            page.setClickable(true);
        }
        return page;
    }
}
