package com.galdenor.zydoctor.entity;

/**
 * The doctor's current announcement to patients (doctor.get.notice); activeDays is the number of
 * days it still runs, 0 = no limit.
 */
public class AnnouncementInfo {

    private String content;
    private String createTime;
    private int activeDays;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getActiveDays() {
        return activeDays;
    }
}
