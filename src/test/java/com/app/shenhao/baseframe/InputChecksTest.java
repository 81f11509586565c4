/*
 * Checks CommonUtil's tax-number and mobile-number validators and ActivityCoupon's date window,
 * under Robolectric. Coupons get start and closing dates a set number of days from today,
 * formatted as yyyy-MM-dd, so the results hold whatever day the test runs.
 */
package com.app.shenhao.baseframe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.data.ActivityCoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The checks the invoice, register and coupon screens make on what they are given. */
@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

    @Test
    public void taxNumberHas15Or18Or20DigitsOrCapitals() {
        // 18 characters mixing digits and capitals is accepted; the next two lines accept 15 and
        // 20 characters.
        assertTrue(CommonUtil.isTaxNoValid("91130100MA0000001X"));
        assertTrue(CommonUtil.isTaxNoValid("130100123456789"));
        assertTrue(CommonUtil.isTaxNoValid("13010019800101123X00"));
        // 17 characters is refused, and so is 18 with a hyphen among them.
        assertFalse(CommonUtil.isTaxNoValid("91130100MA000001X"));
        assertFalse(CommonUtil.isTaxNoValid("91130100MA-000001X"));
        assertFalse(CommonUtil.isTaxNoValid(""));
    }

    @Test
    public void phoneIsAnElevenDigitMobileNumber() {
        assertTrue(CommonUtil.isPhoneNumberValid("13800001234"));
        // Eleven digits starting "12" is refused where "13" passes.
        assertFalse(CommonUtil.isPhoneNumberValid("12800001234"));
        assertFalse(CommonUtil.isPhoneNumberValid("1380000123"));
        assertFalse(CommonUtil.isPhoneNumberValid("1380000123a"));
    }

    @Test
    public void couponIsValidFromItsFirstToItsLastDayInclusive() {
        // A coupon whose last day is today is still valid, so the end date is inclusive.
        assertTrue(coupon(-3, 0).isTimeEffitive());
        // A coupon is valid on its first day.
        assertTrue(coupon(0, 3).isTimeEffitive());
        assertFalse(coupon(-3, -1).isTimeEffitive());
        assertFalse(coupon(1, 3).isTimeEffitive());
        ActivityCoupon open = coupon(-3, 0);
        // An empty closing date leaves the coupon open-ended, so it stays valid.
        open.setClosingdate("");
        assertTrue(open.isTimeEffitive());
    }

    private static ActivityCoupon coupon(int startDays, int closingDays) {
        ActivityCoupon c = new ActivityCoupon();
        c.setStartdate(day(startDays));
        c.setClosingdate(day(closingDays));
        return c;
    }

    /**
     * Calendar.add rolls across months and years, so -3 from the 2nd lands in the previous month;
     * Locale.US keeps the formatted digits ASCII.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
