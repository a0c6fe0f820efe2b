/*
 * The side bar's name for the app's dp conversion (com.galdenor.zydoctor.utils.DensityUtil).
 */
package com.elnora.view.sidebar;

public class DensityUtil extends com.galdenor.zydoctor.utils.DensityUtil {
}
