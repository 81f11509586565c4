package com.app.shenhao.baseframe.tool;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on float amounts (through their decimal text, not their binary value).
 */
public class FloatUtil {

    public static float add(float a, float b) {
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float sub(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float mul(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }

    /**
     * @param scale        decimals kept
     * @param roundingMode a BigDecimal.ROUND_* constant
     */
    public static float divide(float a, float b, int scale, int roundingMode) {
        return new BigDecimal(Float.toString(a)).divide(new BigDecimal(Float.toString(b)), scale, roundingMode).floatValue();
    }
}
