/*
 * Plain JUnit checks, with no Android runner, that FloatUtil and CommonUtil.formatPrice give the
 * decimal-exact results that naive float arithmetic misses, and that CommonUtil.getNum accepts a
 * quantity only when it is a whole multiple of the pack size, fractional packs included.
 */
package com.app.shenhao.baseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;

import org.junit.Test;

import java.math.BigDecimal;

/** Amounts and quantities: decimal-exact sums and the multiple-of-pack check (plain JUnit). */
public class ArithmeticTest {

    @Test
    public void amountsAreExactWherePlainFloatsDrift() {
        // A delta of 0 demands exact float equality, so any drift fails the check.
        assertEquals(3.3f, FloatUtil.mul(1.1f, 3), 0f);      // 1.1f * 3 = 3.3000002
        assertEquals(59.7f, FloatUtil.mul(19.9f, 3), 0f);    // 19.9f * 3 = 59.699997
        assertEquals(0.1f, FloatUtil.sub(1f, 0.9f), 0f);     // 1f - 0.9f = 0.100000024
        assertEquals(0.8f, FloatUtil.add(0.7f, 0.1f), 0f);
        // 10 / 3 = 3.333…, kept to two places with half-up rounding, gives 3.33.
        assertEquals(3.33f, FloatUtil.divide(10f, 3f, 2, BigDecimal.ROUND_HALF_UP), 0f);
        assertEquals(2.68f, CommonUtil.formatPrice(2.675f, 2), 0f); // 2.675f is 2.67499995 in binary
    }

    @Test
    public void quantityMustBeAWholeMultipleOfThePack() {
        assertTrue(CommonUtil.getNum(30f, 10f));
        assertFalse(CommonUtil.getNum(35f, 10f));
        // 0.3 is exactly three packs of 0.1 and must be accepted.
        assertTrue(CommonUtil.getNum(0.3f, 0.1f));           // 0.3f % 0.1f != 0 in binary
        // 0.25 / 0.1 = 2.5 packs, not whole, so it is refused.
        assertFalse(CommonUtil.getNum(0.25f, 0.1f));
    }
}
