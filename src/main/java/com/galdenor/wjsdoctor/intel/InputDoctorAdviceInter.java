/*
 * Groups the callback interfaces the doctor-advice model calls back into: audio playback start and
 * stop, a per-second recording timer whose false return ends recording, upload success with the
 * file URL, and success or failure of the drug check and the prescription-id request.
 */
package com.galdenor.wjsdoctor.intel;

public class InputDoctorAdviceInter {

    /**
     * 用于播放状态改动接口
     */
    public interface PlayerStatusChange {
        /**
         * 播放
         */
        void play();

        /**
         * 暂停
         */
        void stop();
    }

   public interface AudioTimerListener {
        /**
         * 定时器时间改变
         * @param time
         * @return true 未达到最大时间，false 达到最大时间 ,自动结束
         */
       boolean timerChange(long time);
    }

    public interface UploadInter{
        void uploadSucess(String url);
    }

    public interface CallBackNoValue {
        void resultSucess(int drugType);
        void resultFaile();
    }

    /**
     * 获取处方id
     */
    public interface RequestPrescriptionIdInter {
        void requestPrescriptionIdSucess(String prescriptionId);
        void resultFaile();
    }
}
