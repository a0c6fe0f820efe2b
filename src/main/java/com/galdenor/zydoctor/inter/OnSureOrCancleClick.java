package com.galdenor.zydoctor.inter;

/**
 * 自定义Dialog 确认按钮点击事件接口
 */

public interface OnSureOrCancleClick {
    //点击确认按钮
    void onSureClick();
    //点击取消按钮
    void onCancleClick();
}
