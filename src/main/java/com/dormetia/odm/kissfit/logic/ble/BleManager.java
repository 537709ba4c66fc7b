/*
 * Wraps the scale SDK behind one process-wide instance that fans every SDK response out to a list
 * of listeners, re-posting each one through a main-looper Handler so listeners always run on the
 * main thread. The same Handler runs two delayed tasks: a disconnect that startDisconnectTimer
 * schedules and that startConnTimer or logout cancel, and the clearing of isLogout that
 * startLogoutTimer schedules. The logout order is logout first, then startLogoutTimer, after which
 * connecting is allowed again. User settings and the scan filter are pushed separately through
 * syncGlobalSettingToWeight and setIncludeScannerBleModel.
 */
package com.dormetia.odm.kissfit.logic.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.database.ListWriter;
import com.dormetia.odm.kissfit.logic.bean.ScalesBean;
import com.yunmai.blesdk.bluetooh.BleBusinessListener;
import com.yunmai.blesdk.bluetooh.BleCommandSender;
import com.yunmai.blesdk.bluetooh.BleUtils;
import com.yunmai.blesdk.bluetooh.bean.ConnType;
import com.yunmai.blesdk.common.EnumBleUserOpt;
import com.yunmai.blesdk.core.BleResponse;
import com.yunmai.blesdk.core.ScaleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the scale link. Every response of the scale SDK reaches the registered
 * listeners on the main thread, in the order it arrived.
 */
public class BleManager {
    private static final int LOGOUT_TIME = 3 * 1000;
    private static BleManager instance = null;

    /**
     * Set by logout until the logout timer ends. Meanwhile the home screen neither connects nor
     * shows the disconnected text.
     */
    public static boolean isLogout = false;

    /**
     * Bound to the main looper, so the response fan-out and both delayed tasks run on the main
     * thread whichever thread calls in.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<BleBusinessListener> listeners = new ArrayList<>();
    // BLE names of the scale models to scan for; empty scans for any scale.
    private final ArrayList<String> includeModels = new ArrayList<>();

    /**
     * Handed to the SDK as its only listener; each response is queued rather than delivered
     * inline, so listeners see responses in arrival order and never on the SDK's thread.
     */
    private final BleBusinessListener sdkListener = new BleBusinessListener() {
        @Override
        public void onResponse(final BleResponse bleResponse) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A copy, since listeners add and remove themselves while handling a response.
                    for (BleBusinessListener listener : new ArrayList<>(listeners)) {
                        listener.onResponse(bleResponse);
                    }
                }
            });
        }
    };

    private final Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            ScaleDevice.getInstance().disconnect();
        }
    };

    private final Runnable logoutTask = new Runnable() {
        @Override
        public void run() {
            isLogout = false;
        }
    };

    /**
     * Creates the instance on first call; synchronized so two threads calling first at the same
     * moment cannot build two managers with separate listener lists.
     */
    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void addBleBusinessListener(BleBusinessListener listener) {
        // No duplicate check: a listener added twice gets every response twice, and one remove
        // call drops only one of the copies.
        listeners.add(listener);
    }

    public void removeBleBusinessListener(BleBusinessListener listener) {
        listeners.remove(listener);
    }

    public boolean isBleOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, which counts as off here.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Connects to the scale and cancels a pending disconnect. With Bluetooth off the listeners
     * get BLEOFF instead.
     */
    public void startConnTimer(Activity activity, ConnType connType) {
        // Cancelled first so a disconnect scheduled earlier cannot drop the link this call is
        // about to open.
        handler.removeCallbacks(disconnectTask);
        if (!isBleOpen()) {
            // Sent through sdkListener rather than to the listeners directly, so BLEOFF also
            // arrives posted on the main thread, like a real SDK response.
            sdkListener.onResponse(new BleResponse(BleResponse.BleResponseCode.BLEOFF, null));
            return;
        }
        ScaleDevice.getInstance().connect(sdkListener, includeModels);
    }

    /**
     * Disconnects after time ms unless a connect comes first.
     */
    public void startDisconnectTimer(long time) {
        // Removing before posting keeps at most one pending disconnect: calling with 5000 and
        // again two seconds later disconnects 5000 ms after the second call.
        handler.removeCallbacks(disconnectTask);
        handler.postDelayed(disconnectTask, time);
    }

    public void logout() {
        // Nothing in this method clears the flag; it stays true until startLogoutTimer has been
        // called and its 3000 ms delay has passed.
        isLogout = true;
        // Dropped because the link is closed right away on the next line.
        handler.removeCallbacks(disconnectTask);
        ScaleDevice.getInstance().disconnect();
    }

    /**
     * Ends the logout state after LOGOUT_TIME ms, so a new home screen can connect again.
     */
    public void startLogoutTimer() {
        // A repeated call restarts the 3000 ms wait from now instead of stacking a second task.
        handler.removeCallbacks(logoutTask);
        handler.postDelayed(logoutTask, LOGOUT_TIME);
    }

    /**
     * Writes the current user's settings (id, height, age, sex, unit, basis weight) to the scale.
     */
    public void syncGlobalSettingToWeight() {
        // Needs a signed-in user, since getCurrentUser() is dereferenced without a check; the
        // command is built from that user's getBleUserbase values with the add-or-update
        // operation.
        new BleCommandSender(MainApplication.mContext).startHandleData(BleCommandSender.CMD_USER_INFO,
                BleUtils.setUserInfo(EnumBleUserOpt.USER_ADD_OR_UPDATE.getVal(),
                        UserManager.getInstance().getCurrentUser().getBleUserbase()), null);
    }

    /**
     * Limits the scan to the models stored in the scales table.
     */
    public void setIncludeScannerBleModel() {
        List<ScalesBean> scales = new ListWriter().query(ScalesBean.class);
        // A null query result leaves the previous filter in place; an empty table clears it, which
        // lets the scan accept any scale.
        if (scales == null) return;
        includeModels.clear();
        for (ScalesBean scale : scales) {
            // One name per stored scale; two rows with the same BLE name add that name twice.
            includeModels.add(scale.getBleName());
        }
    }
}
