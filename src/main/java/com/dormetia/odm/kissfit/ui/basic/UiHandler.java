/*
 * Process-wide singleton that offers a Handler on the main looper, so posted work runs on the UI
 * thread. It also keeps activities in the order they were added, so the newest open one can be
 * found.
 */
package com.dormetia.odm.kissfit.ui.basic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 主线程Handler，并记录当前打开的Activity（MainApplication.addActivity/delActivity维护）
 */
public class UiHandler {

    private static UiHandler instance = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Activity> activities = new ArrayList<>();

    /**
     * Created lazily on the first call; synchronized so two threads cannot build two instances.
     */
    public static synchronized UiHandler getInstance() {
        if (instance == null) {
            instance = new UiHandler();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void addView(Activity activity) {
        activities.add(activity);
    }

    public void delView(Activity activity) {
        // Removes the first matching entry; an activity that was never added leaves the list
        // unchanged.
        activities.remove(activity);
    }

    /**
     * The most recently added activity still open, or null when none is.
     */
    public Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    public interface MessageCallback {
        void handleMessage(Message msg);

        void preMessage(Message msg);
    }
}
