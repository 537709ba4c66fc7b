/*
 * Feeds AllWeightManager one SUCCESS response from a scale carrying a 1005 user-list packet, then
 * checks that its refreshTask is queued on the UiHandler's handler.
 */
package com.dormetia.odm.kissfit.logic.ble;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.yunmai.blesdk.core.BleDeviceBean;
import com.yunmai.blesdk.core.BleResponse;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** A user id reported by the scale schedules the refresh of all weights. */
public class AllWeightManagerTest extends AppTestBase {

    @Test
    public void reportedUserIdSchedulesTheRefresh() {
        AllWeightManager manager = new AllWeightManager(MainApplication.mContext);
        // 1005: count 2, position 1, id 42.
        manager.onResponse(new BleResponse(BleResponse.BleResponseCode.SUCCESS,
                new BleDeviceBean("scale", "00:11:22:33:44:55", 1, "0500000002010000002a")));
        // hasCallbacks finds the task only while it waits in the queue, not after it has run.
        assertTrue(UiHandler.getInstance().getHandler().hasCallbacks(manager.refreshTask));
    }
}
