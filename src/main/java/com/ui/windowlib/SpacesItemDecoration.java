/*
 * Adds spacing around grid items: space pixels left and right, dp12 below every item, and dp15
 * above positions 0 to 3.
 */
package com.ui.windowlib;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp12);
        // 前四项额外加上方间距
        if(parent.getChildPosition(view) == 0||parent.getChildPosition(view)==1||parent.getChildPosition(view)==2||parent.getChildPosition(view)==3) {
            // In the three-column grid of PopupwindowUtils, positions 0–2 form the first row and
            // position 3 starts the second.
            outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp15);
        }
    }
}
