/*
 * Stand-in for the Hyphenate chat UI kit's image helpers, written for this project from its callers (not
 * the vendor's code).
 */
package com.hyphenate.easeui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class EaseImageUtils {
    /** Where the thumbnail of an image is kept: beside it, its name prefixed with "th". */
    public static String getThumbnailImagePath(String imagePath) {
        File image = new File(imagePath);
        return new File(image.getParentFile(), "th" + image.getName()).getPath();
    }

    /** Decodes an image file scaled down by a power of two until it fits reqWidth x reqHeight. */
    public static Bitmap decodeScaleImage(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > reqWidth || options.outHeight / options.inSampleSize > reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }
}
