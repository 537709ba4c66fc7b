/*
 * Names five SimpleDateFormat patterns and exposes each as text through getVal.
 */
package com.dormetia.odm.kissfit.common;

/**
 * SimpleDateFormat patterns used with DateUtil.
 */
public enum EnumDateFormatter {
    DATE_NUM("yyyyMMdd"),
    DATE_YEAR_NUM("yyyy"),
    DATE_MOTH_NUM("MM"),
    DATE_DAY_NUM("dd"),
    /**
     * It has separators, so it fits parseDateByFormatter but not parseDateNum.
     */
    DATE_TIME_STR("yyyy-MM-dd HH:mm:ss");

    private final String val;

    EnumDateFormatter(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
