/*
 * The library's name for the app's dp conversion (com.galdenor.zydoctor.utils.DensityUtil).
 */
package com.elnora.rxjava.baselib.utils;

public class DensityUtil extends com.galdenor.zydoctor.utils.DensityUtil {
}
