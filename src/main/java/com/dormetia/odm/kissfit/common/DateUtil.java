/*
 * Converts between second-based timestamps, Dates and integer keys for a day, a quarter and an ISO
 * week, and formats dates by pattern or for display. Each call makes its own Calendar or
 * SimpleDateFormat, so no formatter state is shared between threads.
 */
package com.dormetia.odm.kissfit.common;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions in the default time zone. Timestamps are whole seconds since the epoch.
 */
public class DateUtil {

    public static Date timeStampToDate(long timeStamp) {
        return new Date(timeStamp * 1000L);
    }

    public static int dateToTimeStamp(Date date) {
        // Integer division drops the milliseconds: 1710500000999 ms gives 1710500000.
        return (int) (date.getTime() / 1000L);
    }

    public static String parseDateByFormatter(Date date, EnumDateFormatter formatter) {
        // Locale.US keeps the digits ASCII whatever the device locale, and Integer.parseInt in
        // parseDateNum relies on that.
        return new SimpleDateFormat(formatter.getVal(), Locale.US).format(date);
    }

    /**
     * The date formatted as digits and read as a number, e.g. DATE_NUM gives 20240315.
     */
    public static int parseDateNum(Date date, EnumDateFormatter formatter) {
        // Only all-digit patterns work here; DATE_TIME_STR makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(parseDateByFormatter(date, formatter));
    }

    /**
     * yyyyMMdd as a number, e.g. 20240315.
     */
    public static int getDateNum(Date date) {
        return parseDateNum(date, EnumDateFormatter.DATE_NUM);
    }

    /**
     * Year * 10 + quarter (1 to 4), e.g. 20241 for 2024-03-15.
     */
    public static int dateToNumQuarter(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // MONTH counts from 0, so October (9) gives 9 / 3 + 1 = 4, and October 2024 gives 20244.
        return cal.get(Calendar.YEAR) * 10 + cal.get(Calendar.MONTH) / 3 + 1;
    }

    /**
     * ISO week (weeks start on Monday; week 1 holds the year's first Thursday) as
     * week-year * 100 + week, e.g. 202411 for 2024-03-15 and 202501 for 2024-12-30.
     */
    public static int dateToNumWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(4);
        cal.setTime(date);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        int year = cal.get(Calendar.YEAR);
        // The first days of January can belong to the last week of the year before, and the
        // last days of December to week 1 of the next.
        if (week >= 52 && cal.get(Calendar.MONTH) == Calendar.JANUARY) {
            // For example, 2021-01-01, a Friday, falls in week 53 of 2020, so it gives 202053.
            year--;
        } else if (week == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
            year++;
        }
        return year * 100 + week;
    }

    /**
     * Header text of a day in the weight history, in the device's locale (weekday and full date).
     */
    public static String getListItemDate(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
    }
}
