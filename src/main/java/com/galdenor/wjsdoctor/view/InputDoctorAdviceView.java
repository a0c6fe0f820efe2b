/*
 * Callbacks that the recording and prescription logic calls on the screen that builds an online
 * prescription by voice. They show and hide the recording bar, switch playback state, update the
 * timer text and recorded length, enable or disable the create button and keep the screen lit.
 * They also open the prescription detail page by its id.
 */
package com.galdenor.wjsdoctor.view;

/**
 * 开在线处方入口activity， 的界面，
 */

public interface InputDoctorAdviceView {

    //显示录制
    void showRecoderStatusBar();

    //隐藏录制
    void hideRecoderStatusBar();

    //设置语音播放成功时点
    void setStatusPlay();

    //设置语音播放失败
    void setStatusStop();

    //显示进度条
    void showProgressBar();

    //显示播放音频完成
    void showLuzhiComplete(int time);

    //显示播放失败
    void showLuzhiUnComplete();

    //屏幕显示常亮
    void setKEEP_SCREEN_LIGHT_ON();

    //屏幕取消常亮
    void setKEEP_SCREEN_LIGHT_OFF();

    //设置录制显示时间
    void setTimerView(String time);

    //显示录制时间过短录制失败
    void showRecoderTimeToLess();

    //设置录制排方时间
    void setRecoderTime(int recoderTime);

    //创建排方
    void createPrescriptionButtonEnable();

    //上传按钮不可使用
    void createPrescriptionButtonDisable();

    //修改录音内容确定
    void changeDrugs(int position, String strDrugString);

    //跳转到在线排方详情页面
    void redirectOnlinePrescriptionDetailActivity(String prescriptionId);

    //录音播放完成改变播放按钮文字
    void setRecodecButtonText(String amrDuration);

    //创建排方时为空时排除数据录制系统
    void overTimerToast();

    //设置播放录音的路径
    void setRecoderFile(String recoderFilePath);

    /**
     * Receives the audio address as a string, separate from the local file path passed to
     * setRecoderFile.
     */
    void setAmrUrl(String amrUrl);

    void showContentView();

    //友盟统计事件传进来的参数；
    void eventStatistics(String id);

}
