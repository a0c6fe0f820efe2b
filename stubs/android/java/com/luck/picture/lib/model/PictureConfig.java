/*
 * Stand-in for the picture selector's PictureConfig (1.x API), written for this project. openPhoto
 * opens PictureSelectorActivity on the device's pictures and hands the pick to the callback;
 * startOpenCamera takes a photo through the same activity, which returns to the caller's
 * onActivityResult with request code 6 and the pictures under "select_result";
 * externalPicturePreview shows a list of images in PictureExternalPreviewActivity.
 */
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureConfig {

    static final int REQUEST_CAMERA = 6;
    static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_PREVIEW_LIST = "previewSelectList";

    private static PictureConfig instance;

    FunctionOptions options = new FunctionOptions();
    OnSelectResultCallback callback;

    public static PictureConfig getInstance() {
        if (instance == null) {
            instance = new PictureConfig();
        }
        return instance;
    }

    /** Null options (the app passes them before they are made) mean one picture, no compression. */
    public PictureConfig init(FunctionOptions options) {
        this.options = options != null ? options : new FunctionOptions();
        return this;
    }

    public void openPhoto(Context context, OnSelectResultCallback callback) {
        this.callback = callback;
        start(context, new Intent(context, PictureSelectorActivity.class));
    }

    public void startOpenCamera(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, PictureSelectorActivity.class)
                .putExtra(EXTRA_CAMERA, true), REQUEST_CAMERA);
    }

    public void externalPicturePreview(Context context, int position, List<LocalMedia> medias) {
        start(context, new Intent(context, PictureExternalPreviewActivity.class)
                .putExtra(EXTRA_POSITION, position).putExtra(EXTRA_PREVIEW_LIST, new ArrayList<>(medias)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface OnSelectResultCallback {

        void onSelectSuccess(List<LocalMedia> resultList);

        void onSelectSuccess(LocalMedia media);
    }
}
