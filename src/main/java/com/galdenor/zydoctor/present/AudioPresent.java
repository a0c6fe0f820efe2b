/*
 * Presents voice recording for an AudioView by driving an AudioModel through two states,
 * STATUS_STOP and STATUS_RECODER. A start method may run only while the state is stopped. It picks
 * a new file path and installs a timer listener that stops the recording after 59 ticks. It then
 * starts the model's recorder. After stopping, checkRecoverStatus either deletes a too-short file
 * or uploads it. A successful upload stores the URL in the view and refreshes the file info there.
 * Playback, deletion and the path backup/restore pair go to the model, and their state changes are
 * mirrored in the view.
 */
package com.galdenor.zydoctor.present;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdenor.zydoctor.intel.InputDoctorAdviceInter;
import com.galdenor.zydoctor.model.AudioModel;
import com.galdenor.zydoctor.utils.LogUtils;
import com.galdenor.zydoctor.viewintel.AudioView;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioPresent {

    /**
     * Source-retained marker on currentStatus. It lists no allowed values; the class itself only
     * ever assigns the two STATUS_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecoderStatus {
    }

    public static final int STATUS_RECODER = 100001;
    public static final int STATUS_STOP = 100002;

    @RecoderStatus
    private int currentStatus = STATUS_STOP;
    private AudioView view;
    private AudioModel modle;

    public AudioPresent(AudioView activity) {
        modle = new AudioModel();
        this.view = activity;
    }

    /**
     * android6.0以下设备可以直接调用这个方法,启动录音功能
     */
    public synchronized void startRecoder(final Activity context) {
        // A second start while recording does nothing, so the file and listener of the running
        // recording are kept.
        if (currentStatus == STATUS_STOP) {
            view.showRecoderStatusBar();
            modle.setFilePath(modle.createPath());
            modle.setListener(new InputDoctorAdviceInter.AudioTimerListener() {
                @Override
                public synchronized boolean timerChange(long time) {
                    // Times up to 59 update the view and return true. The first call with 60 stops
                    // the recording, checks the file, shows the over-time toast and returns false.
                    // This synchronized lock is the listener's own, not the presenter's.
                    if (time <= 59L) {
                        view.setTimerView(modle.getRealTime(time));
                        return true;
                    } else {
                        stopRecoder(context);
                        checkRecoverStatus(context);
                        view.overTimerToast();
                        return false;
                    }
                }
            });
            //6.0以辖用此方法录音
            modle.startRecorder();
            view.setKEEP_SCREEN_LIGHT_ON();
            // Here the state changes only after the model has started recording.
            this.currentStatus = STATUS_RECODER;
        }
    }

    /**
     * android6.0要申请录音权限,在回调方法中手动处.这个里面有调开启录音功能的方法
     */
    public synchronized void startRecorder_6_0(final Activity context) {
        if (currentStatus == STATUS_STOP) {
            // Here the state is set before the model starts. The model's start may wait for the
            // permission result, and further start calls in the meantime are ignored.
            this.currentStatus = STATUS_RECODER;
            view.showRecoderStatusBar();
            modle.setFilePath(modle.createPath());
            modle.setListener(new InputDoctorAdviceInter.AudioTimerListener() {
                @Override
                public synchronized boolean timerChange(long time) {
                    if (time <= 59L) {
                        view.setTimerView(modle.getRealTime(time));
                        return true;
                    } else {
                        stopRecoder(context);
                        checkRecoverStatus(context);
                        view.overTimerToast();
                        return false;
                    }
                }
            });
            modle.startRecorder_6_0(context);
            view.setKEEP_SCREEN_LIGHT_ON();
        }
    }


    /**
     * 停止录音
     */
    public synchronized void stopRecoder(final Activity activity) {
        // The work is posted to the UI thread, so currentStatus stays STATUS_RECODER until the
        // runnable has run.
        if (currentStatus == STATUS_RECODER) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setKEEP_SCREEN_LIGHT_OFF();
                    modle.stopRecorder();
                    view.hideRecoderStatusBar();
                    currentStatus = STATUS_STOP;
                }
            });
        }
    }


    /**
     * 检查录音文件状态
     */
    public void checkRecoverStatus(Context context) {
        // The length threshold is 2: a length of 1 deletes the file and shows the too-short hint,
        // while 2 or more starts the upload.
        if (modle.getVoiceTime() < 2) {
            removeRecoderFile();
            view.showRecoderTimeToLess();
        } else {
            view.setRecodecButtonText("语音生成中...");
            uploadAmrFile(context, modle.getRecoderFile());
        }
    }


    /**
     * 设置录音文件说明,在view上部显示.在这个方法里面处理录音文件描述信息
     */
    public void setUpRecoderInfo() {
        String path = this.modle.getRecoderFile();
        view.setRecoderFile(path);
        view.setRecoderTime(modle.getVoiceTime());
        // An empty or null path shows the incomplete state; the view's file and time fields were
        // already set just above.
        if (TextUtils.isEmpty(path)) {
            view.showLuzhiUnComplete();
            //没有录音文件,描述出错信息
        } else {
            view.showLuzhiComplete(modle.getVoiceTime());
            //病说明录音文件存在,录音时间也正确
        }
    }


    /**
     * 在最外层处理权限回调的地方调用这个方法,把这个方法往modle层传递
     */
    public void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the permission result so the model can continue the recording that
        // startRecorder_6_0 requested.
        modle.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    /**
     * 删除录音文件
     */
    public synchronized void removeRecoderFile() {
        // Playback is stopped as well, and the view's path, time and URL are cleared, so nothing
        // points at the deleted file.
        modle.removeRecoderFile();
        modle.stopPlayRecoderFile();
        view.setRecoderFile("");
        view.setRecoderTime(0);
        view.setAmrUrl(null);
        view.showLuzhiUnComplete();
        LogUtils.logI("删除文件");
    }

    /**
     * 开始上传录音文件
     */
    public void uploadAmrFile(Context context, String path) {
        File file = new File(path);
        // Only a success callback is given, so nothing here resets the button text if the upload
        // fails.
        modle.uploadAmrFile(context, file, new InputDoctorAdviceInter.UploadInter() {
            @Override
            public void uploadSucess(String url) {
                // The button text set in checkRecoverStatus is put back here, and then the file
                // info is shown.
                view.setAmrUrl(url);
                view.setRecodecButtonText("按住录音");
                setUpRecoderInfo();
            }
        });
    }

    /**
     * 备份录音文件
     */
    public synchronized String backupFile(Context context, String newFilePath) {
        // Returns the model's current path; passing it to recoveryFile later points the model at
        // that file again.
        return modle.getmFilePath();
    }

    /**
     * 恢复录音文件
     */
    public synchronized void recoveryFile(Context context, String filePath) {
        modle.setFilePath(filePath);
    }


    /**
     * 播放录音文件
     */
    public void startPlayRecoderFile(String url) {
        // The model reports playback starting and stopping through these callbacks, and they
        // switch the view's play/stop display.
        modle.startPlayRecoderFile(url, new InputDoctorAdviceInter.PlayerStatusChange() {
            @Override
            public void play() {
                view.setStatusPlay();
            }

            @Override
            public void stop() {
                view.setStatusStop();
            }
        });
    }

    /**
     * 停止播放录音文件
     */
    public void stopPlayRecoderFile() {
        modle.stopPlayRecoderFile();

    }

}
