/*
 * What AudioPresent drives on a screen that records a spoken doctor's advice.
 */
package com.galdenor.zydoctor.viewintel;

public interface AudioView {
    //显示录制
    void showRecoderStatusBar();

    //隐藏录制
    void hideRecoderStatusBar();

    //设置录制显示时间
    void setTimerView(String time);

    //录制超时
    void overTimerToast();

    //屏幕显示常亮
    void setKEEP_SCREEN_LIGHT_ON();

    //屏幕取消常亮
    void setKEEP_SCREEN_LIGHT_OFF();

    //显示录制时间过短录制失败
    void showRecoderTimeToLess();

    //录音按钮文字
    void setRecodecButtonText(String text);

    //设置播放录音的路径
    void setRecoderFile(String recoderFilePath);

    //设置录制时长
    void setRecoderTime(int recoderTime);

    //显示录制完成
    void showLuzhiComplete(int time);

    //显示未录制
    void showLuzhiUnComplete();

    //上传后的录音地址
    void setAmrUrl(String amrUrl);

    //播放中
    void setStatusPlay();

    //播放停止
    void setStatusStop();
}
