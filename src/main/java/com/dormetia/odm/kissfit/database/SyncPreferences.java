/*
 * Wraps PreferenceUtils with fixed keys in one file and always goes through
 * MainApplication.mContext, so that context must be set before any call.
 */
package com.dormetia.odm.kissfit.database;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.util.PreferenceUtils;

/**
 * Sync state kept in SharedPreferences: the server's sync time of the last weight record and
 * weight chart download (0 before the first), and the email that last registered or reset its
 * password, which the login screen fills in.
 */
public class SyncPreferences {
    private static final String FILE_NAME = "SyncPreferences";
    private static final String KEY_WEIGHT_INFO_SYNC_TIME = "weight_info_sync_time";
    private static final String KEY_WEIGHT_CHART_SYNC_TIME = "weight_chart_sync_time";
    private static final String KEY_LANDED_ON_EMAIL = "landed_on_email";

    private static long getLong(String key) {
        Object value = PreferenceUtils.get(MainApplication.mContext, FILE_NAME, key);
        // A missing key gives 0; a present value must have been saved as a long, since it is cast
        // to Long.
        return value == null ? 0L : (Long) value;
    }

    public static long getWeightInfoSyncTime() {
        return getLong(KEY_WEIGHT_INFO_SYNC_TIME);
    }

    public static void saveWeightInfoSyncTime(long syncTime) {
        // The long is boxed as a Long, so PreferenceUtils stores it with putLong, which matches
        // the cast in getLong.
        PreferenceUtils.save(MainApplication.mContext, FILE_NAME, KEY_WEIGHT_INFO_SYNC_TIME, syncTime);
    }

    public static long getWeightChartSyncTime() {
        return getLong(KEY_WEIGHT_CHART_SYNC_TIME);
    }

    public static void saveWeightChartSyncTime(long syncTime) {
        PreferenceUtils.save(MainApplication.mContext, FILE_NAME, KEY_WEIGHT_CHART_SYNC_TIME, syncTime);
    }

    /**
     * The last registered or reset email, or null if there is none.
     */
    public static String getLandedOnEmail() {
        // The cast assumes the value was saved as a String, which saveLandedOnEmail does.
        return (String) PreferenceUtils.get(MainApplication.mContext, FILE_NAME, KEY_LANDED_ON_EMAIL);
    }

    public static void saveLandedOnEmail(String email) {
        // A null email goes through putString and removes the key.
        PreferenceUtils.save(MainApplication.mContext, FILE_NAME, KEY_LANDED_ON_EMAIL, email);
    }
}
