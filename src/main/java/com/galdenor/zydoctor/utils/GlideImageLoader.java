/*
 * Banner image loader: createImageView inflates item_banner, and displayImage loads path with
 * Glide into the ImageView with id iv inside that inflated view.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdenor.zydoctor.R;
import com.galdenor.zydoctor.ui.view.banner.loader.ImageLoaderInterface;

public class GlideImageLoader implements ImageLoaderInterface {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // imageView must contain an iv child, as views from createImageView do.
        ImageView iv = (ImageView)imageView.findViewById(R.id.iv);
        Glide.with(context).load(path).into(iv);
    }

    @Override
    public View createImageView(Context context) {
        return  View.inflate(context, R.layout.item_banner, null);
    }
}
