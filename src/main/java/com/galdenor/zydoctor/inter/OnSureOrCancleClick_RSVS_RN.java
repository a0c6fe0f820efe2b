package com.galdenor.zydoctor.inter;

import android.view.View;

/**
 * 自定义Dialog 确认按钮点击事件接口
 */

public interface OnSureOrCancleClick_RSVS_RN {
    //点击确认按钮
    void onSureClick(View view, String str);
    //点击取消按钮
    void onCancleClick();
}
