/*
 * Host part: Robolectric's own TabHost shadow keeps tabs in a list and never puts their indicators
 * in the TabWidget, so the tab bar would stay empty. These empty shadows let the framework's real
 * TabHost and TabSpec run, as on a device.
 */
package com.galdenor.zydoctor;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
