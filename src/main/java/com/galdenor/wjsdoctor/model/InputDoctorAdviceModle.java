/*
 * Records short voice notes to an AMR file, times them, plays them back and uploads them, and
 * makes the network calls that check drug stock for a dosage form and request a prescription id. A
 * caller sets the file path (for example from createPath), calls startRecorder or
 * startRecorder_6_0, and later calls stopRecorder. While recording, a one-second Timer reports
 * elapsed seconds to the registered AudioTimerListener on the timer's own thread. The recorder,
 * the timer and the tick count are guarded by the instance lock, and the listener field is
 * volatile so the timer thread sees changes.
 */
package com.galdenor.wjsdoctor.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galdenor.wjsdoctor.intel.InputDoctorAdviceInter;
import com.galdenor.zydoctor.entity.AddDrugItemEntity;
import com.galdenor.zydoctor.net.NetConfig;
import com.galdenor.zydoctor.net.RetrofitManager;
import com.galdenor.zydoctor.net.ZyNetCallback;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.utils.UIUtil;
import com.orhanobut.logger.Logger;
import com.elnora.rxjava.baselib.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDoctorAdviceModle {
    private Timer timer;
    /**
     * Number of timer ticks the listener has accepted since the last startTimer; it is written on
     * the timer thread under the instance lock.
     */
    private int recorder_time = 0;
    public static final int MAX_RECODRE_TIME = 59;
    private MediaRecorder mMediaRecorder;
    private String mFilePath;
    /**
     * Request code that startRecorder_6_0 passes to requestPermissions and that
     * onRequestPermissionsResult matches on.
     */
    private static final int PERMISSIONS_REQUEST_FOR_AUDIO = 10000 * 100;
    private MediaPlayer mediaPlayer;
    /**
     * Volatile because the caller's thread sets or clears it while the Timer thread reads it every
     * second.
     */
    private volatile InputDoctorAdviceInter.AudioTimerListener listener;

    /**
     * 设置录音文件路径
     *
     * @param filePath
     */
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setListener(InputDoctorAdviceInter.AudioTimerListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * Does nothing while a recorder exists, so repeated calls cannot start a second recording;
     * setFilePath must have run first because the path is read here.
     */
    public synchronized void startRecorder() {
        if (mMediaRecorder != null) {
            return;
        }
        mMediaRecorder = new MediaRecorder();
        File file = new File(mFilePath);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
            // Set source for recording, for mic. Can also recording the call
            // voice, VOICE_CALL
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置录制音频的采样率
            mMediaRecorder.setAudioSamplingRate(8000);
            // 设置录制的音频通道数
            mMediaRecorder.setAudioChannels(1);
            // 设置录制的音频编码比特率
            mMediaRecorder.setAudioEncodingBitRate(12200);
            // 设置录制的最大持续时间
            mMediaRecorder.setMaxDuration(1000 * 60);
            // 设置MediaRecorder录制的文件格式。如果该函数未调用，或者在prepare（）之后调用，则录制的文件格式未定义，可能无法正常工作。
            /*
             * default(0) THREE_GPP(1) MPEG_4(2) AMR_NB(3) AMR_WB(4)
             * AAC_ADIF(5) AAC_ADTS(6) OUTPUT_FORMAT_RTP_AVP(7)
             * MPEG2TS(8) WEBM(9)
             */
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置MediaRecorder的音频编码器 AMR_NB
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The audio source and output format set above must come before the encoder and the
            // output file, and prepare must run before start, because MediaRecorder throws
            // IllegalStateException on out-of-order calls.
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.prepare();
            // Start recording
            mMediaRecorder.start();
            // The tick counter restarts only after recording has actually started, so an
            // IOException from prepare leaves no timer running.
            startTimer();
        } catch (IOException e) {
            e.printStackTrace();
            // Releasing and clearing the recorder lets a later startRecorder call try again
            // instead of returning early.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public synchronized void stopRecorder() {
        // The timer is cancelled first so that no more ticks reach the listener once recording
        // stops.
        stopTimer();
        if (mMediaRecorder != null) {
            try {
                // MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
                // example when it is called right after start; catching it means the recorder is
                // still released.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 录制的实际时间
     *
     * @return
     */
    public synchronized int getVoiceTime() {
        // The first tick fires at once and reports 0 before incrementing, so after ticks at 0 s, 1
        // s and 2 s the counter is 3 and this returns 2 seconds.
        return recorder_time - 1;
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts at once when both the microphone and storage permissions are granted; otherwise it
     * asks for both, and the activity must forward the result to onRequestPermissionsResult.
     */
    public synchronized void startRecorder_6_0(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startRecorder();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                    .RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_FOR_AUDIO);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_FOR_AUDIO:
                // Only the first result, which is for RECORD_AUDIO, is checked before recording
                // starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecorder();
                }
                break;

        }
    }

    public synchronized void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        recorder_time = 0;// 保存录制的时间
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The listener is read once into a local so that a concurrent removeListener
                // cannot null it between the check and the call.
                InputDoctorAdviceInter.AudioTimerListener l = listener;
                if (l != null) {
                    // The count advances only while the listener returns true; once it returns
                    // false the value stays put, though the timer keeps firing until stopTimer is
                    // called.
                    if (l.timerChange(recorder_time)) {
                        synchronized (InputDoctorAdviceModle.this) {
                            recorder_time++;
                        }
                    }
                }
            }
        };
        // Zero delay and a 1000 ms period give a first tick at once and then one tick per second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 删除录音文件
     */
    public void removeRecoderFile() {
        File file = new File(mFilePath);
        file.delete();
    }

    /**
     * 返回录音文件
     */
    public String getRecoderFile() {
        File file = new File(mFilePath);
        // Returns null instead of a path when nothing was recorded or the file has been removed.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    public String getmFilePath() {
        return mFilePath;
    }

    /**
     * 把秒转换为 分:秒 00:11
     *
     * @param totalSecond
     * @return
     */
    public synchronized String getRealTime(long totalSecond) {
        // Minutes and seconds are each padded to two digits: 75 gives minute 1 and second 15, so
        // "01:15"; 9 gives "00:09".
        long hour = totalSecond / 3600;
        long minute = totalSecond % 3600 / 60;
        long second = totalSecond % 3600 % 60;
        String realTime = "";
        if (minute >= 10) {
            realTime += minute + ":";
        } else {
            realTime += ("0" + minute) + ":";
        }

        if (second >= 10) {
            realTime += second;
        } else {
            realTime += ("0" + second);
        }
        return realTime;
    }

    public void startPlayRecoderFile(String audioFilePath, InputDoctorAdviceInter.PlayerStatusChange inter) {
        // play() is reported before the file is opened, so if prepare fails, stop() follows at
        // once from the catch block.
        if (inter != null) {
            inter.play();
        }
        try {
            // Any previous player is stopped and released first, so only one recording plays at a
            // time.
            stopPlayRecoderFile();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    /**播放完毕*/
                    if (inter != null) {
                        inter.stop();
                    }
                }
            });
            // Returning false from onError makes MediaPlayer also call the completion listener, so
            // inter.stop() can run twice for one error.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    /**播放出错*/
                    if (inter != null) {
                        inter.stop();
                    }
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (inter != null) {
                inter.stop();
            }
        }
    }

    public void stopPlayRecoderFile() {
        if (mediaPlayer != null) {
            // stop is called only while the player is playing; release follows in either case, and
            // the field is cleared so startPlayRecoderFile builds a fresh player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public String createPath() {
        // Files go into a ddzy folder under external storage and are named by the current time in
        // milliseconds with an .amr extension, matching the AMR_NB format; two calls in the same
        // millisecond yield the same path.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "ddzy");
        file.mkdirs();
        return file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".amr";
    }

    public void uploadAmrFile(Context context, File file, final InputDoctorAdviceInter.UploadInter inter) {
        // Upload failures are only logged, and inter is not called.
        RetrofitManager.getRetrofit().uploadDoctorSignature(context, file, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                if (inter != null) {
                    try {
                        // A missing originalUrl key throws JSONException, which is logged, and
                        // uploadSucess is then not called.
                        inter.uploadSucess(jsonObject.getString("originalUrl"));
                        Log.i("wjs_wjs", "上传成功");
                    } catch (JSONException e) {
                        Log.i("wjs_wjs", "上传成功后json解析失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                Log.i("wjs_wjs", "上传失败");
            }
        });
    }

    /**
     * 检测药品是否存在
     *
     * @param context
     * @param data
     */
    public void checkDrugs(final Context context, final int drugType, final String drugName, List<AddDrugItemEntity> data, final InputDoctorAdviceInter.CallBackNoValue inter) {
        // Each drug is encoded as skuId-prodName, so sku 12 named A gives "12-A".
        List<String> list = new ArrayList<>();
        for (AddDrugItemEntity itemBean : data) {
            list.add(itemBean.getDrug().getSkuId() + "-" + itemBean.getDrug().getProdName());
        }
        String json_items = ZyApplication.gson.toJson(list);
        // The payload is built by hand with unquoted keys: two items and dosage form 19 give
        // {items:["12-A","34-B"],dosageId:19}.
        final String jsonStr = new StringBuffer().append("{items:").append(json_items).append(",dosageId:").append(drugType).append("}").toString();
        Logger.e(jsonStr);
        RetrofitManager.getRetrofit().checkTemplateDrugsExit(context, "ddzy.chmedicine.prestemplate.checksku", jsonStr, NetConfig.TOKEN_URL, new ZyNetCallback<JSONObject>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, JSONObject jsonObject) {
                int type = jsonObject.optInt("checkResult");
                // A checkResult of 2 shows a dialog built from drugName and the returned
                // goodsNames and does not call the callback; any other value, including a missing
                // key read as 0, calls resultSucess, and inter must not be null.
                if (type == 2) {
                    String goodsNames = jsonObject.optString("goodsNames", "");
                    UIUtil.showIOSDialog(context, "\u2f46法变更剂型", "\u2fae常抱歉," + drugName + "药房的" + goodsNames + "库存不\u2f9c,变更剂型需要调整 药\u2f45。",
                            "知道了", "", true, null);
                } else {
                    inter.resultSucess(drugType);
                }

            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                inter.resultFaile();
            }
        });
    }


    /**
     * 申请处方id
     *
     * @param context
     */
    public void requestPrescriptionId(final Context context, final String jsonObject, final InputDoctorAdviceInter.RequestPrescriptionIdInter inter) {
        // The request body is the caller's JSON string as given; on success the raw response
        // string is passed on as the prescription id, and on failure the server message is shown
        // as a toast before resultFaile runs.
        RetrofitManager.getRetrofit().submitPrescription(context, "ddzy.chmedicine.prescription.onlineprescribe2", NetConfig.TOKEN_URL, jsonObject, new ZyNetCallback<String>() {
            @Override
            public void onSuccess(boolean hasCache, boolean isCache, String s) {
                inter.requestPrescriptionIdSucess(s);
            }

            @Override
            public void onFail(boolean hasCache, int code, String message, JSONObject jsonObject) {
                ToastUtils.toastTextCenter(context, message);
                inter.resultFaile();
            }
        });
    }

}
