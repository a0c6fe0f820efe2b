/*
 * Records microphone audio into an AMR-NB file, counts recording seconds, plays a file back and
 * uploads one. setFilePath must come before startRecorder and the other file methods, since each
 * builds a File from mFilePath. startRecorder_6_0 records at once when both permissions are held;
 * otherwise the activity must forward its result to onRequestPermissionsResult, which starts the
 * recording. A non-null mMediaRecorder marks a recording in progress, and startTimer feeds a
 * per-second count to the listener until stopTimer cancels it.
 */
package com.galdenor.zydoctor.model;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.intel.InputDoctorAdviceInter;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.utils.LogUtils;
import com.hyphenate.easeui.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioModel {
    /**
     * The player of the current playback, or null when none; startPlayRecoderFile replaces it and
     * stopPlayRecoderFile releases and clears it.
     */
    private MediaPlayer mediaPlayer;
    private InputDoctorAdviceInter.AudioTimerListener listener;
    /**
     * Set when startRecorder begins and cleared by stopRecorder or the IOException path; while it
     * is set, startRecorder returns early instead of opening a second recorder.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Must be set before startRecorder, getRecoderFile or removeRecoderFile, because new
     * File(null) throws NullPointerException.
     */
    private String mFilePath;
    private Timer timer;
    private int recorder_time = 0;
    public static final int MAX_RECODRE_TIME = 59;//秒
    private static final int PERMISSIONS_REQUEST_FOR_AUDIO = 45276;//录音、读写权限

    public AudioModel() {
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * Builds <external storage>/ddzy/<current millis>.amr after creating the ddzy directory; it
     * does not store the path, so pass the result to setFilePath before recording.
     */
    public String createPath() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "ddzy");
        file.mkdirs();
        return file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".amr";
    }

    /**
     * 设置计时接口
     *
     * @param listener
     */
    public void setListener(InputDoctorAdviceInter.AudioTimerListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音
     */
    public synchronized void startRecorder() {
        LogUtils.logI("MEDIARECODEC_START");
        if (mMediaRecorder != null) {
            return;
        }
        mMediaRecorder = new MediaRecorder();
        final File file = new File(mFilePath);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
            // MediaRecorder needs this order: audio source, then output format, then encoder and
            // output file, all before prepare() and start(); a different order throws
            // IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//麦克风
            // 8000 Hz is the sampling rate AMR-NB uses, and 12200 bps matches its highest mode of
            // 12.2 kbps.
            mMediaRecorder.setAudioSamplingRate(8000);
            mMediaRecorder.setAudioChannels(1);//设置单声道音频
            mMediaRecorder.setAudioEncodingBitRate(12200);
            // Caps the recording at 60000 ms; no info listener is set, so the timer keeps ticking
            // until stopRecorder.
            mMediaRecorder.setMaxDuration(60000);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTimer();

        } catch (IOException e) {
            e.printStackTrace();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * The positive button requests only the one given permission with the shared request code; the
     * negative button just closes the dialog and recording does not start.
     */
    public void showPermissionDialog(final Activity activity, String title, String message, String positiveTxt,String negativeTxt, final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(message)
                .setPositiveButton(positiveTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity,new String[]{permission},PERMISSIONS_REQUEST_FOR_AUDIO);
                        dialog.dismiss();
                    }})
                .setNegativeButton(negativeTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }});
        builder.create().show();
    }

    /**
     * 检查录音和文件权限后开始录音
     *
     * @param activity
     */
    public synchronized void startRecorder_6_0(Activity activity) {
        // Both permissions are needed; if either is missing, the start is left to
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // A rationale is shown when the user denied the permission before, and only that
            // permission is then requested: if RECORD_AUDIO was denied and storage never asked,
            // granting RECORD_AUDIO still ends in the toast.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                //判断是否需要
                String message = "录音需要录音权限，没有此权限将不能录音";
                showPermissionDialog(activity, "警告", message, "确定", "取消", Manifest.permission.RECORD_AUDIO);
            } else if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                String message = "录音需要文件权限，没有此权限将不能录音";
                showPermissionDialog(activity, "警告", message, "确定", "取消", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_FOR_AUDIO);
            }
        } else {
            //已经授权
            startRecorder();
        }
    }

    /**
     * 停止录音
     */
    public synchronized void stopRecorder() {
        stopTimer();
        if (mMediaRecorder != null) {
            LogUtils.logI("MEDIARECODEC_STOP");
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                // stop() throws a RuntimeException when no valid audio was received, e.g. when
                // stopped right after start; catching it lets reset() and release() still run.
                mMediaRecorder.stop();
            } catch (Exception e) {
                LogUtils.logI("录音发送停止错误");
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 停止计时器
     */
    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开始计时
     */
    public synchronized void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        recorder_time = 0;
        timer = new Timer();
        // Runs on the Timer's background thread, not the main thread, so the listener must switch
        // threads before touching views. The count advances only when timerChange returns true.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    boolean flag = listener.timerChange(recorder_time);
                    if (flag)
                        recorder_time++;
                }
            }
        };
        // First run at once, then every 1000 ms: after about three seconds the listener has seen
        // 0, 1, 2 and 3 and recorder_time is 4.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 转换时间格式的
     *
     * @param time second
     * @return 00:00
     */
    public synchronized String getRealTime(long time) {
        // Prints minutes and seconds of the remainder after whole hours, each padded to two
        // digits: 125 gives "02:05", and 3725 gives "02:05" as well.
        long hour = time / 3600;
        long minute = time % 3600 / 60;
        long second = time % 3600 % 60;
        String realTime = "";
        realTime += ((minute >= 10) ? minute + "" : "0" + minute) + ":";
        realTime += (second >= 10) ? second + "" : "0" + second;
        return realTime;
    }

    /**
     * 获取计时秒速
     *
     * @return
     */
    public synchronized int getVoiceTime() {
        // Subtracts one because the first tick fires at time 0: ticks 0 to 3 leave recorder_time
        // at 4 and return 3; with no accepted tick it returns -1.
        return recorder_time - 1;
    }

    public String getRecoderFile() {
        File file = new File(mFilePath);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 用户取消录音删除录音文件
     */
    public void removeRecoderFile() {
        File file = new File(mFilePath);
        file.delete();
    }

    /**
     * 权限返回
     *
     * @param requestCode
     */
    public void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with any other request code are ignored here, with no toast.
        if (requestCode == PERMISSIONS_REQUEST_FOR_AUDIO) {
            boolean flag = true;
            // A null or empty grantResults skips the check and falls through to the failure toast.
            if(grantResults != null && grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        flag = false;
                    }
                }
                // Both permissions are checked again because the dialog path requests only one; a
                // grant of one while the other is still missing ends in the toast.
                if(flag && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    startRecorder();
                    return;
                }
            }
            ToastUtils.toastTextCenter(context, "录音失败！请开启录音权限和文件权限");
        }
    }

    /**
     * 删除计时器监听接口
     */
    public void removeListener() {
        this.listener = null;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    /**
     * 上传AMR
     */
    public void uploadAmrFile(Context context, File file, final InputDoctorAdviceInter.UploadInter inter) {
        // Success passes the response's originalUrl to inter; a missing key throws JSONException,
        // which is logged and leaves inter uncalled. Failure only logs.
        RetrofitManager.getRetrofit().uploadDoctorSignature(context, file, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject t) {
                if (inter != null) {
                    try {
                        inter.uploadSucess(t.getString("originalUrl"));
                        LogUtils.logI("上传成功");
                    } catch (JSONException e) {
                        LogUtils.logI("上传成功后json解析失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject t) {
                LogUtils.logI("上传失败");
            }
        });
    }

    /**
     * 开始播放
     *
     * @param outFile
     */
    public void startPlayRecoderFile(String outFile, final InputDoctorAdviceInter.PlayerStatusChange inter) {
        // Callers are told play before setup; a failed setup is reported to them with a stop call.
        if (inter != null) {
            inter.play();
        }
        try {
            stopPlayRecoderFile();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(outFile);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (inter != null) {
                        inter.stop();
                    }
                }
            });
            // Returning false makes MediaPlayer also call the completion listener, so inter.stop()
            // can run twice for one error.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (inter != null) {
                        inter.stop();
                    }
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayRecoderFile();
            if (inter != null) {
                inter.stop();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayRecoderFile() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
