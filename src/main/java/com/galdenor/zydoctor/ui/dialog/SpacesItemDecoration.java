/*
 * Adds the given pixel space on the left and right of each RecyclerView item, a dp12 dimension
 * below each item, and a dp15 dimension above the items at positions 0 to 3.
 */
package com.galdenor.zydoctor.ui.dialog;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdenor.zydoctor.R;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

  /**
   * Applied to both sides, so neighbouring items end up twice this far apart; for example, 6 px
   * for a space of 3.
   */
  private int space;

  public SpacesItemDecoration(int space) {
    this.space = space;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.left = space;
    outRect.right = space;
    outRect.bottom = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp12);

    // Top margin only for the first four items
    if (parent.getChildPosition(view) == 0||parent.getChildPosition(view) == 1||parent.getChildPosition(view) == 2||parent.getChildPosition(view) == 3)
      outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp15);
  }
}
