/*
 * Pairs an integer time with a text tag, plus a position that stays 0 until setPosition is called.
 */
package com.galdenor.zydoctor.entity;

public class SelectTimeInfo  {

    private int time;
    private String timeTag;
    private int position;

    /**
     * Takes the tag first and the time second, the reverse of how the fields are declared.
     */
    public SelectTimeInfo(String timeTag,int time) {
        this.timeTag = timeTag;
        this.time = time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public int getTime() {
        return time;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
