/*
 * Sets the JVM default time zone to Asia/Shanghai for each test and restores it afterwards. The
 * tests check DateUtil's seconds-to-Date conversions and its yyyyMMdd, year-quarter and year-week
 * numbers, all taken in the default zone. Weeks end on Sunday, and a few days at the start or end
 * of a year count in the neighbouring year.
 */
package com.dormetia.odm.kissfit.common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {
    private TimeZone saved;

    @Before
    public void shanghai() {
        saved = TimeZone.getDefault();
        // The default zone is shared by the whole JVM, so it is saved first and put back in
        // restore.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    private static Date day(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear zeroes the fields the set below doesn't touch, noon keeps the date well away from
        // midnight, and month - 1 is needed because Calendar counts months from 0.
        cal.clear();
        cal.set(year, month - 1, day, 12, 0);
        return cal.getTime();
    }

    @Test
    public void timestampsAndDayNumbersInLocalTime() {
        // 2024-03-15 17:00 UTC is already 2024-03-16 01:00 in Shanghai.
        Date date = DateUtil.timeStampToDate(1710522000L);
        assertEquals(1710522000000L, date.getTime());
        assertEquals(1710522000, DateUtil.dateToTimeStamp(date));
        assertEquals(20240316, DateUtil.getDateNum(date));
    }

    @Test
    public void quarterAndIsoWeekNumbers() {
        // Quarter numbers are year * 10 + quarter, so March 31 is the last day of quarter 1.
        assertEquals(20241, DateUtil.dateToNumQuarter(day(2024, 3, 31)));
        assertEquals(20242, DateUtil.dateToNumQuarter(day(2024, 4, 1)));
        assertEquals(20244, DateUtil.dateToNumQuarter(day(2024, 12, 31)));
        // Week numbers are year * 100 + week, so Friday 2024-03-15 falls in week 11.
        assertEquals(202411, DateUtil.dateToNumWeek(day(2024, 3, 15)));
        assertEquals(202411, DateUtil.dateToNumWeek(day(2024, 3, 17)));  // Sunday ends the week
        assertEquals(202412, DateUtil.dateToNumWeek(day(2024, 3, 18)));
        assertEquals(202501, DateUtil.dateToNumWeek(day(2024, 12, 30))); // belongs to the next year
        assertEquals(202053, DateUtil.dateToNumWeek(day(2021, 1, 3)));   // belongs to the year before
        assertEquals(202401, DateUtil.dateToNumWeek(day(2024, 1, 1)));
    }
}
