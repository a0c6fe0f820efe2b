/*
 * Stand-in for the Hyphenate IM SDK's low-level image body, written for this project from its callers
 * (not the vendor's code): the local and remote paths from which an EMImageMessageBody is built.
 */
package com.hyphenate.chat.adapter.message;

public class EMAImageMessageBody {
    private final String localPath;
    private final String thumbnailLocalPath;
    private String remotePath = "";
    private String thumbnailRemotePath = "";

    public EMAImageMessageBody(String localPath, String thumbnailLocalPath) {
        this.localPath = localPath;
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getThumbnailRemotePath() {
        return thumbnailRemotePath;
    }

    public void setThumbnailRemotePath(String thumbnailRemotePath) {
        this.thumbnailRemotePath = thumbnailRemotePath;
    }
}
