/*
 * Sets Umeng analytics to its normal scenario and forwards click events by id; each is a static
 * pass-through that needs a Context.
 */
package com.dormetia.odm.kissfit.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Hands usage events on to Umeng analytics.
 */
public class AnalyticsReporter {

    public static void initUMengConfig(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Counts one click on the event with this id.
     */
    public static void umengClickReport(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
