// Stand-in for the scale SDK's command sender (the SDK itself can't be had).
package com.yunmai.blesdk.bluetooh;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.yunmai.blesdk.bluetooh.bean.BleUserBase;
import com.yunmai.blesdk.common.EnumBleUserOpt;
import com.yunmai.blesdk.core.ScaleDevice;

/**
 * Sends commands to the connected scale. Command types: 1 user info (data from
 * BleUtils.setUserInfo), 3 ask for the user list, 6 reply to a stable reading.
 */
public class BleCommandSender {
    public static final int CMD_USER_INFO = 1;
    public static final int CMD_USER_LIST = 3;

    private final Context context;

    public BleCommandSender(Context context) {
        this.context = context;
    }

    /**
     * bleAddr picks the scale; null sends to the connected one. Nothing is sent while Bluetooth is
     * off.
     */
    public void startHandleData(int cmdType, byte[] data, String bleAddr) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        ScaleDevice.getInstance().receive(cmdType, data, bleAddr);
    }

    /**
     * Removes the user with this id from the connected scale's user list.
     */
    public void deleteUser(int userId) {
        BleUserBase user = new BleUserBase(userId, 0, 0, (short) 0, (short) 0, 0f);
        startHandleData(CMD_USER_INFO, BleUtils.setUserInfo(EnumBleUserOpt.USER_DELETE.getVal(), user), null);
    }
}
