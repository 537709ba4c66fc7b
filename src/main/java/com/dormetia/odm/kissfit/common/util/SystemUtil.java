/*
 * Collects Android and text helpers: regex checks for email and mobile numbers, and dp, sp and px
 * conversions rounded to the nearest pixel. It also parses date strings to epoch seconds, reorders
 * MAC addresses and reads screen metrics. Methods without a Context argument, and dipTopx with a
 * null one, read MainApplication.mContext, which must be set first. screenSize writes the shared
 * MainApplication screen fields.
 */
package com.dormetia.odm.kissfit.common.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.support.annotation.ColorRes;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dormetia.odm.kissfit.MainApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class SystemUtil {
    private static boolean matchesRegex(String regex, String input) {
        return Pattern.compile(regex).matcher(input).matches();
    }

    public static boolean checkEmail(String mail) {
        return Pattern.compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$").matcher(mail).matches();
    }

    public static int dipTopx(float dipValue) {
        return dipTopx(null, dipValue);
    }

    public static int dipTopx(Context cxt, float dipValue) {
        if (cxt == null) {
            cxt = MainApplication.mContext;
        }
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, so density
        // 3 and 10.2 dp give 31.1, which becomes 31.
        return (int) ((cxt.getResources().getDisplayMetrics().density * dipValue) + 0.5f);
    }

    public static boolean isMobileNO(String mobiles) {
        // Accepts eleven digits: 1, then one of 2, 3, 4, 5, 7 or 8, then nine more.
        return matchesRegex("^[1][234578][0-9]{9}$", mobiles);
    }

    /**
     * Parses in the default time zone and returns seconds. A null pattern means "yyyy-MM-dd
     * HH:mm:ss", and a parse failure returns 0.
     */
    public static long getTimeTamp(String timeStr, String pattern) {
        long timestamp = 0;
        SimpleDateFormat formatter;
        if (pattern == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            formatter = new SimpleDateFormat(pattern);
        }
        try {
            timestamp = Long.parseLong(String.valueOf(formatter.parse(timeStr).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static int getTimesTamp(String timeStr, String pattern) {
        int timestamp = 0;
        SimpleDateFormat formatter;
        if (pattern == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            formatter = new SimpleDateFormat(pattern);
        }
        try {
            // Seconds past Integer.MAX_VALUE make parseInt throw NumberFormatException, which is
            // not caught here.
            timestamp = Integer.parseInt(String.valueOf(formatter.parse(timeStr).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Needs at least six colon-separated groups, or the array index throws. The first six are
     * joined in reverse order, so "11:22:33:44:55:66" gives "665544332211".
     */
    public static String macToIos(String deviceMAC) {
        StringBuffer sb = new StringBuffer();
        String[] split = deviceMAC.split(":");
        for (int i = 5; i >= 0; i--) {
            sb.append(split[i]);
        }
        return sb.toString();
    }

    public static String macTointNo(String deviceMAC) {
        StringBuffer sb = new StringBuffer();
        String[] split = deviceMAC.split(":");
        for (int i = 5; i >= 0; i--) {
            sb.append(split[i]);
        }
        // Applies the same reversal, then reads the result as hex and returns it in decimal.
        return String.valueOf(Long.parseLong(sb.toString(), 16));
    }

    public static int getTodayTimestemp() {
        Calendar now = Calendar.getInstance();
        // MONTH is zero-based; the result is local midnight in seconds.
        return getTimesTamp(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " 00:00:00", null);
    }

    public static String getTimestamp(String pattern) {
        String result = "";
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            // Formatting and then parsing drops whatever the pattern does not show, so
            // "yyyy-MM-dd" yields today's local midnight. For present-day dates the first 10
            // digits of the milliseconds are the seconds.
            result = String.valueOf(sdf.parse(sdf.format(now)).getTime()).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void screenSize() {
        WindowManager wm = (WindowManager) MainApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        MainApplication.mScreenWidth = metrics.widthPixels;
        MainApplication.mScreenHeight = metrics.heightPixels;
    }

    public static int pxTodip(float pxValue) {
        return pxTodip(MainApplication.mContext, pxValue);
    }

    public static int pxTodip(Context cxt, float pxValue) {
        return (int) ((pxValue / cxt.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * scaledDensity also includes the user's font scale, so sp results change with that setting.
     */
    public static int sp2px(float spValue) {
        return (int) ((MainApplication.mContext.getResources().getDisplayMetrics().scaledDensity * spValue) + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dipTopx(null, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) ((context.getResources().getDisplayMetrics().scaledDensity * spValue) + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) ((pxValue / MainApplication.mContext.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    public static boolean isHasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static int getColor(@ColorRes int id) {
        return MainApplication.mContext.getResources().getColor(id);
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static Point getScreenSize() {
        return getScreenSize(MainApplication.mContext);
    }
}
