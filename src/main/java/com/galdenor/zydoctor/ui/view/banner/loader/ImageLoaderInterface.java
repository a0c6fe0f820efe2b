/*
 * Makes the view of one banner page and loads an image (a URL or other source) into it.
 */
package com.galdenor.zydoctor.ui.view.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {
    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
