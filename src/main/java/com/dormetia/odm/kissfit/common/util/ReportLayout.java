/*
 * Holds the report chart's pixel sizes and turns weight records and values into what the chart
 * draws. The sizes are read once from dimension resources when the class loads, through
 * MainApplication.mContext, which must already be set by then. calcAverageValue summarizes a list
 * of records, and getYByValue maps a value to a vertical position using those sizes.
 */
package com.dormetia.odm.kissfit.common.util;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.logic.bean.AverageWeightInfo;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.qingling.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReportLayout {
    public static final int contentMaxHeight;
    public static final int dateBarHeight;
    public static final int itemViewWidth;
    public static final int maxWidth;
    public static final int viewMaxHeight;

    static {
        viewMaxHeight = MainApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.report_view_max_height);
        contentMaxHeight = MainApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.report_content_max_height);
        dateBarHeight = MainApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.report_date_bar_height);
        maxWidth = MainApplication.mContext.getResources().getDimensionPixelOffset(R.dimen.report_max_width);
        // Gives one seventh of the width, truncated by integer division, so 700 px gives 100 px
        // per item.
        itemViewWidth = maxWidth / 7;
    }

    /**
     * Returns null for a null or empty list. Weight is averaged over every record, but fat only
     * over records with fat above 0. Fats of 0, 20 and 22 average to 21, and averageFat is not set
     * when no record has positive fat.
     */
    public static AverageWeightInfo calcAverageValue(List<WeightInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        AverageWeightInfo averageWeightInfo = new AverageWeightInfo();
        int validWeightsCount = list.size();
        float weightCount = 0.0f;
        float totalFat = 0.0f;
        float totalFatCount = 0.0f;
        float totalWeight = 0.0f;
        for (int i = 0; i < validWeightsCount; i++) {
            if (list.get(i).getFat() > 0.0f) {
                totalFat += list.get(i).getFat();
                totalFatCount += 1.0f;
                averageWeightInfo.setLastFat(list.get(i).getFat());
            }
            totalWeight += list.get(i).getWeight();
            weightCount += 1.0f;
            // The last record sets the date and last weight, and the last record with positive fat
            // sets lastFat. Timestamps are in seconds, hence the factor of 1000.
            averageWeightInfo.setDate(new Date(list.get(i).getTimeStamp() * 1000L));
            averageWeightInfo.setLastWeight(list.get(i).getWeight());
        }
        if (totalFatCount > 0.0f) {
            averageWeightInfo.setAverageFat(totalFat / totalFatCount);
        }
        averageWeightInfo.setAverageWeight(totalWeight / weightCount);
        return averageWeightInfo;
    }

    public static int getItemViewDateBarHeight() {
        return dateBarHeight;
    }

    public static int getItemViewMaxHeight() {
        return viewMaxHeight;
    }

    public static int getItemViewMaxWidth() {
        return maxWidth;
    }

    public static int getItemViewWidth() {
        return itemViewWidth;
    }

    public static final String getStrByDate(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // MONTH is zero-based, hence the +1. Output is "MM/dd", e.g. "03/07".
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        return (month > 9 ? "" + month : "0" + month) + "/" + (day > 9 ? "" + day : "0" + day);
    }

    public static float getYByValue(float value, float minValue, float maxValue) {
        // Zero is not plotted; it returns -1 instead of a position.
        if (value == 0.0f) {
            return -1.0f;
        }
        // minValue maps to the bottom of the content area and maxValue to its top, shifted down
        // by half the space left after content and date bar. Example: content 200, view 300, bar
        // 40, value at min gives 200 + 30 = 230. minValue and maxValue must differ.
        return ((1.0f - ((value - minValue) / (maxValue - minValue))) * contentMaxHeight) + ((viewMaxHeight - contentMaxHeight - dateBarHeight) / 2.0f);
    }
}
