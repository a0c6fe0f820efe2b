/*
 * Runs the voice-note, playback, upload, drug-check and prescription steps of a doctor-advice
 * screen by handing each task to one model object and sending its callback results to the view. A
 * recording starts by giving the model a new file path and a timer listener, then starting the
 * recorder. Once the reported time passes 59 the listener stops recording and checks its length.
 * The recording is then either discarded (voice time under 2) or uploaded, and a successful upload
 * ends in setUpRecoderInfo, which shows the finished clip. The model's file path and voice time
 * are the state these methods share.
 */
package com.galdenor.wjsdoctor.present;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.galdenor.wjsdoctor.intel.InputDoctorAdviceInter;
import com.galdenor.wjsdoctor.model.InputDoctorAdviceModle;
import com.galdenor.wjsdoctor.view.InputDoctorAdviceView;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;

import java.io.File;
import java.util.List;

public class InputDoctorAdviceActivityPresent {
    private InputDoctorAdviceView view;
    /**
     * Created once in the constructor, so the recording path, timer listener and voice time all
     * persist across calls for the life of this presenter.
     */
    private InputDoctorAdviceModle modle;

    public InputDoctorAdviceActivityPresent(InputDoctorAdviceView view) {
        this.view = view;
        this.modle = new InputDoctorAdviceModle();
    }

    /**
     * 开始录音
     */
    public void startRecoder(final Activity orginActivity) {
        view.showRecoderStatusBar();
        // The path must be set before the recorder is started so the new recording has a target
        // file.
        modle.setFilePath(modle.createPath());
        modle.setListener(new InputDoctorAdviceInter.AudioTimerListener() {

            @Override
            public synchronized boolean timerChange(long currentTime) {
                if (currentTime <= 59) {
                    view.setTimerView(modle.getRealTime(currentTime));
                    return true;
                } else {
                    stopRecoder(orginActivity);
                    checkRecoverStatus(orginActivity);
                    view.overTimerToast();
                    return false;
                }
            }

        });
        modle.startRecorder();
        // Sets the keep-screen-on window flag directly on the activity, whereas startRecorder_6_0
        // asks the view to do it.
        orginActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 适用于6.0以上的录音
     *
     * @param orginActivity
     */
    public void startRecorder_6_0(final Activity orginActivity) {
        view.showRecoderStatusBar();
        modle.setFilePath(modle.createPath());
        modle.setListener(new InputDoctorAdviceInter.AudioTimerListener() {

            @Override
            public synchronized boolean timerChange(long currentTime) {
                if (currentTime <= 59) {
                    view.setTimerView(modle.getRealTime(currentTime));
                    return true;
                } else {
                    stopRecoder(orginActivity);
                    checkRecoverStatus(orginActivity);
                    view.overTimerToast();
                    return false;
                }
            }

        });
        // Unlike startRecoder, the activity is passed to the model here.
        modle.startRecorder_6_0(orginActivity);
        view.setKEEP_SCREEN_LIGHT_ON();
    }

    /**
     * 停止录音
     *
     * @param activity
     */
    public void stopRecoder(Activity activity) {
        // The view and recorder work is posted to the UI thread because this method is also
        // reached from the timer listener.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                view.setKEEP_SCREEN_LIGHT_OFF();
                view.hideRecoderStatusBar();
                modle.stopRecorder();
            }
        });
    }

    /**
     * 检查是否提交
     *
     * @param context
     */
    public void checkRecoverStatus(Context context) {
        //没有达到两秒
        if (modle.getVoiceTime() < 2) {
            // A recording with voice time under 2, for example 1, has its file removed and the
            // too-short message shown, with no upload.
            removeRecoderFile();
            view.showRecoderTimeToLess();
        } else {
            // This text is set back to "按住录音" by the upload success callback.
            view.setRecodecButtonText("语音生成中...");
            uploadAmrFile(context, modle.getRecoderFile());
        }
    }

    /**
     * 检测语音是否录制完成
     */
    public void setUpRecoderInfo() {
        // The view always receives the path and duration first; a null or empty path then shows
        // the unfinished state instead of the completed one.
        String recoderFile = modle.getRecoderFile();
        view.setRecoderFile(recoderFile);
        view.setRecoderTime(modle.getVoiceTime());
        if (TextUtils.isEmpty(recoderFile)) {
            view.showLuzhiUnComplete();
        } else {
            view.showLuzhiComplete(modle.getVoiceTime());
        }
    }

    /**
     * 对应activity的onRequestPermissionsResult
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        modle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 删除录音文件
     */
    public synchronized void removeRecoderFile() {
        // The file is removed and playback stopped before the view is reset: empty path, time 0
        // and null audio URL.
        modle.removeRecoderFile();
        modle.stopPlayRecoderFile();
        view.setRecoderFile("");
        view.setRecoderTime(0);
        view.setAmrUrl(null);
        view.showLuzhiUnComplete();
        Log.e("wjs_wjs", "删除文件");
    }

    /**
     * 播放录音
     */
    public void startPlayRecoderFile(String mp3Url) {
        // The player's play and stop events are mapped onto the view's playing and stopped states.
        modle.startPlayRecoderFile(mp3Url, new InputDoctorAdviceInter.PlayerStatusChange() {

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
     * 停止播放录音
     */
    public void stopPlayRecoderFile() {
        modle.stopPlayRecoderFile();
    }

    /**
     * 备份
     */
    public synchronized String backupFile(Context mContext, String mFilePath) {
        // The result is the model's current file path; neither argument is read. recoveryFile puts
        // such a path back.
        return modle.getmFilePath();
    }

    /**
     * 恢复
     *
     * @param presentFile
     */
    public synchronized void recoveryFile(Context context, String presentFile) {
        // Restores a path obtained from backupFile, so later calls such as getRecoderFile work on
        // that file.
        modle.setFilePath(presentFile);
    }

    /**
     * 上传音频
     *
     * @param context
     * @param pulsePath
     */
    public void uploadAmrFile(Context context, String pulsePath) {
        // The path string is wrapped in a File, and the model uploads that File.
        File pulse = new File(pulsePath);
        modle.uploadAmrFile(context, pulse, new InputDoctorAdviceInter.UploadInter() {

            @Override
            public void uploadSucess(String url) {
                // On success the URL is stored, the button text is restored, and setUpRecoderInfo
                // then pushes the file and duration to the view.
                view.setAmrUrl(url);
                view.setRecodecButtonText("按住录音");
                setUpRecoderInfo();
            }
        });
    }

    /**
     * 核对按钮
     */
    public void checkDrugs(Context context, int oldPosition, final String drugName, List<AddDrugItemEntity> mAddDrugEntitys) {
        // On success the position returned by the model, not oldPosition, is sent to the view
        // together with the drug name; failure leaves the view unchanged.
        modle.checkDrugs(context, oldPosition, drugName, mAddDrugEntitys, new InputDoctorAdviceInter.CallBackNoValue() {

            @Override
            public void resultSucess(int position) {
                view.changeDrugs(position, drugName);
            }

            @Override
            public void resultFaile() {
            }
        });
    }

    /**
     * 生成线上处方
     */
    public void requestPrescriptionId(Context context, String recipeId) {
        // The progress bar is shown before the request. Success records an analytics event and
        // then opens the prescription detail screen; failure re-enables the create button and
        // shows the content view again.
        view.showProgressBar();
        modle.requestPrescriptionId(context, recipeId, new InputDoctorAdviceInter.RequestPrescriptionIdInter() {

            @Override
            public void requestPrescriptionIdSucess(String orderId) {
                view.eventStatistics("在线开方-生成药方");
                view.redirectOnlinePrescriptionDetailActivity(orderId);
            }

            @Override
            public void resultFaile() {
                view.createPrescriptionButtonEnable();
                view.showContentView();
            }
        });
    }
}
