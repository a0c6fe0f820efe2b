/*
 * Exact decimal arithmetic for prices and weights (float products without binary rounding noise).
 */
package com.galdenor.zydoctor.utils;

import java.math.BigDecimal;

public class CalculateUtils {

    public static float mul(float v1, Float v2) {
        return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(v2.toString())).floatValue();
    }
}
