/*
 * Sets the left margin of a TopBarView's left-button container to 10 dp converted to pixels,
 * keeping its top, right and bottom margins.
 */
package com.galdenor.wjsdoctor.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.TopBarView;
import com.elnora.rxjava.baselib.utils.DensityUtil;

public class TopBarUtils {

    /**
     * 设置TopBar父布局左边按钮
     * @param context
     * @param mTopBarView
     */
    public static void setTopBarLeftButtonMargin(Context context, TopBarView mTopBarView) {
        LinearLayout layout = (LinearLayout) mTopBarView.findViewById(R.id.layout_topbar_left);
        // The cast requires the container's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        marginLayoutParams.setMargins(DensityUtil.dp2px(context, 10.0F), marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        // The changed params are set back on the view so that it lays out again with the new
        // margin.
        layout.setLayoutParams(marginLayoutParams);
    }
}
