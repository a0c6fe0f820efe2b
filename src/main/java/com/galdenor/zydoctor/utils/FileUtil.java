/*
 * The app's folders, all under its own files directory on external storage (internal storage when
 * there is none): downloads, saved images, Glide's image cache, and the chat-card icons copied
 * from the assets.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;

import com.galdenor.zydoctor.ui.ZyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static String getMainPath() {
        Context context = ZyApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getDownloadDir() {
        return getDir("download");
    }

    public static String getImgDir() {
        return getDir("img");
    }

    public static String getCacheImgDir() {
        return getDir("cache" + File.separator + "img");
    }

    private static String getDir(String name) {
        File dir = new File(getMainPath(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Copies every file of the assets folder "icon" to getMainPath()/icon.
     */
    public static void copyAssetsToSDCard(Context context) {
        File dir = new File(getMainPath(), "icon");
        dir.mkdirs();
        try {
            for (String name : context.getAssets().list("icon")) {
                try (InputStream in = context.getAssets().open("icon" + File.separator + name);
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
