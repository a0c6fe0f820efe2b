package com.galdenor.zydoctor.entity;

/**
 * Reply of app.version.last: last is true when a newer version can be downloaded, updateType 1
 * forces the update.
 */
public class CheckVersionEntity {

    private boolean last;
    private int updateType;
    private String ver;
    private String downloadUrl;

    public boolean isLast() {
        return last;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getVer() {
        return ver;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
