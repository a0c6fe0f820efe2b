/*
 * Sets the left margin of a TopBarView's left button container to DensityUtil.dp2px(context, 10),
 * keeps its other three margins, and reassigns the layout params so the view is laid out again.
 * The container's layout params must be MarginLayoutParams or the cast throws.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;

public class TopBarUtils {
    /**设置TopBarView的左边按钮距离左边一点间距*/
    public static  void setTopBarLeftButtonMargin(Context context, TopBarView topBarView){
        LinearLayout layout_topbar_left = (LinearLayout)topBarView.findViewById(R.id.layout_topbar_left);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout_topbar_left.getLayoutParams();
        layoutParams.setMargins(DensityUtil.dp2px(context,10),layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
        layout_topbar_left.setLayoutParams(layoutParams);
    }

}
