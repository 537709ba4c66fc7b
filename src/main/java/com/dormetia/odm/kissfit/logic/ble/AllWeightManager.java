/*
 * Collects the distinct user ids that a connected device reports in BLE responses whose payload
 * position decodes to 1005. After each id not yet seen, it cancels refreshTask and posts it again
 * on the shared UI handler with a 1.5-second delay. A burst of new ids therefore leads to a single
 * run of refreshAllWeights, 1.5 seconds after the last new id arrives. Responses are dropped while
 * listening is false, which the constructor sets to true, and for devices whose smart type is 2.
 */
package com.dormetia.odm.kissfit.logic.ble;

import android.content.Context;
import android.os.Message;

import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.yunmai.blesdk.log.BleLogger;
import com.yunmai.blesdk.bluetooh.BleBusinessListener;
import com.yunmai.blesdk.bluetooh.BleUtils;
import com.yunmai.blesdk.core.BleDeviceBean;
import com.yunmai.blesdk.core.BleResponse;

import java.util.ArrayList;

public class AllWeightManager implements UiHandler.MessageCallback, BleBusinessListener {

    /**
     * Holds ids in the order first seen; the contains() check keeps each id once, and the shown
     * code only adds to it.
     */
    private final ArrayList<Integer> userIds = new ArrayList<Integer>();
    private ArrayList<WeightInfo> weightInfos = new ArrayList<>();
    private Context context;
    private boolean listening = false;
    /**
     * One shared instance, so that removeCallbacks can find and cancel the run already waiting on
     * the handler.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            BleLogger.debug("AllWeightInfoManager", "MessageRunnable run!");
            refreshAllWeights();
        }
    };

    public AllWeightManager(Context context) {
        this.context = context;
        this.listening = true;
    }

    private void refreshAllWeights() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void preMessage(Message msg) {

    }

    @Override
    public void onResponse(BleResponse resp) {
        if (resp == null) return;
        if (!listening) {
            return;
        }
        BleDeviceBean result = resp.getBean();
        if (result == null || result.getSmartType() == 2) {
            return;
        }

        if (resp.getCode() == BleResponse.BleResponseCode.SUCCESS) {
            String data = result.getResult();
            if (data == null || data.length() <= 0) return;
            // Only payloads whose position decodes to 1005 are handled; other codes fall through
            // the switch with no effect.
            switch (BleUtils.positionToInt(data)) {
                case 1005:
                    try {
                        // The payload is read as hex text: two characters at offset 8 give the
                        // user count, two at 10 the current index, and eight at 12 the id; an
                        // eight-digit id above 7FFFFFFF makes parseInt throw the
                        // NumberFormatException caught below.
                        int userCount = Integer.parseInt(data.substring(8, 10), 16);
                        int curIndex = Integer.parseInt(data.substring(10, 12), 16);
                        int userId = Integer.parseInt(data.substring(12, 20), 16);
                        BleLogger.debug("AllWeightInfoManager", "用户：" + userId + "  当前为第：" + curIndex + " 个用户，用户总数：" + userCount + " 个!");
                        // A repeated id neither changes the list nor restarts the delay.
                        if (!userIds.contains(userId)) {
                            userIds.add(userId);
                            BleLogger.debug("AllWeightInfoManager", "userid:" + userId + " reomve old runable!");
                            UiHandler.getInstance().getHandler().removeCallbacks(refreshTask);
                            UiHandler.getInstance().getHandler().postDelayed(refreshTask, 1500L);
                        }
                        BleLogger.debug("AllWeightInfoManager", "ResetAllWeightModel userlsit = " + userIds.toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void getAllWeightInfoFromDevices(final Runnable task) {

    }
}
