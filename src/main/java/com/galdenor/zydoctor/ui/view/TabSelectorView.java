/*
 * Row of tab titles (the groups of the reply dialog); the selected one is shown in red, and a
 * tap selects a tab and reports its index to the OnTabClickListener.
 */
package com.galdenor.zydoctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.listener.OnTabClickListener;

import java.util.List;

/**
 * Tabs are TextViews in one horizontal LinearLayout, the only child this scroll view allows; the
 * selection is just the index mSelected.
 */
public class TabSelectorView extends HorizontalScrollView {

    private LinearLayout mTabs;
    private int mSelected = 0;
    private OnTabClickListener mListener;

    public TabSelectorView(Context context) {
        this(context, null);
    }

    public TabSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        addView(mTabs);
    }

    /**
     * Rebuilds all tabs and selects the first again; padding from setItemsPadding is lost, so call
     * that after this.
     */
    public void setSelectorItem(List<String> items) {
        mTabs.removeAllViews();
        mSelected = 0;
        for (int i = 0; i < items.size(); i++) {
            // The final copy lets each click listener keep its own tab index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(items.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection and colors change before the listener is told, so it sees the
                    // new tab already marked.
                    mSelected = index;
                    updateTabs();
                    if (mListener != null) {
                        mListener.onTabClick(index);
                    }
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    /**
     * Padding of every tab, in pixels: horizontal on both sides, vertical on top and bottom.
     */
    public void setItemsPadding(int horizontal, int vertical) {
        // Reaches only the tabs that exist now; tabs made later by setSelectorItem have no
        // padding.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setPadding(horizontal, vertical, horizontal, vertical);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Recolors every tab, since the previously selected one must return to grey.
     */
    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(
                    i == mSelected ? R.color.color_cc3433 : R.color.color_666666));
        }
    }
}
