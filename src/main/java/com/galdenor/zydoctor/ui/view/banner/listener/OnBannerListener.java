/*
 * Tap on a banner page; position is the index of the image in the list given to setImages.
 */
package com.galdenor.zydoctor.ui.view.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
