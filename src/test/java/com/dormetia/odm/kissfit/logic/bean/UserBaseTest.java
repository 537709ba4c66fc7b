/*
 * Checks that UserBase.getAge counts only completed years up to the current date, using birthdays
 * packed as yyyyMMdd ints.
 */
package com.dormetia.odm.kissfit.logic.bean;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class UserBaseTest {

    private static int yyyyMMdd(Calendar cal) {
        // Calendar months start at 0, hence the +1. For example, 15 June 1985 packs to 19850615.
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void ageCountsFullYearsFromBirthday() {
        UserBase user = new UserBase();
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        user.setBirthday(yyyyMMdd(born));
        assertEquals(30, user.getAge());        // birthday today
        // Moving the birthday one day later means the 30th birthday is still ahead.
        born.add(Calendar.DATE, 1);
        user.setBirthday(yyyyMMdd(born));
        assertEquals(29, user.getAge());        // birthday tomorrow
        born.add(Calendar.DATE, -2);
        user.setBirthday(yyyyMMdd(born));
        assertEquals(30, user.getAge());
    }
}
