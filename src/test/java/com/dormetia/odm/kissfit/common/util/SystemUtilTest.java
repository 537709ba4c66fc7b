/*
 * Checks SystemUtil.isMobileNO: eleven digits with first digit 1; a second digit of 3 or 8 is
 * accepted and 6 is refused, while a wrong length, wrong first digit or non-digits fail.
 */
package com.dormetia.odm.kissfit.common.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone-number check of the register / reset-password screen. */
public class SystemUtilTest {

    @Test
    public void mobileNumberIs11DigitsStarting1Then2To8ButNot6() {
        assertTrue(SystemUtil.isMobileNO("13800000001"));
        assertTrue(SystemUtil.isMobileNO("18912345678"));
        // Only the second digit differs from the accepted 18912345678.
        assertFalse(SystemUtil.isMobileNO("16912345678"));
        assertFalse(SystemUtil.isMobileNO("23800000001"));
        assertFalse(SystemUtil.isMobileNO("1380000000"));
        assertFalse(SystemUtil.isMobileNO("138000000012"));
        assertFalse(SystemUtil.isMobileNO("a@example.com"));
    }
}
