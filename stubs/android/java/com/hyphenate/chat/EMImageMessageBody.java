/*
 * Stand-in for the Hyphenate IM SDK's image body, written for this project from its callers (not the
 * vendor's code). A sent image is a local file; a received or history image has remote addresses, which
 * the chat rows load themselves, so its thumbnail counts as ready.
 */
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import com.hyphenate.chat.adapter.message.EMAImageMessageBody;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private final int width;
    private final int height;
    private final String thumbnailUrl;
    String thumbnailLocalPath;
    EMDownloadStatus thumbnailStatus = EMDownloadStatus.SUCCESSED;

    public EMImageMessageBody(EMAImageMessageBody body) {
        super(body.getLocalPath());
        setRemoteUrl(body.getRemotePath());
        thumbnailUrl = body.getThumbnailRemotePath();
        thumbnailLocalPath = body.getThumbnailLocalPath();
        width = 0;
        height = 0;
    }

    EMImageMessageBody(File image) {
        super(image.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        width = options.outWidth;
        height = options.outHeight;
        thumbnailUrl = "";
        thumbnailLocalPath = "";
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }
}
