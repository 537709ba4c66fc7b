// Stand-in for the scale SDK's user helper (the SDK itself can't be had).
package com.yunmai.blesdk.bluetooh;

import android.content.Context;

import com.yunmai.blesdk.bluetooh.bean.BleUserBase;
import com.yunmai.blesdk.common.EnumBleUserOpt;

public class BleUserHelper {
    /**
     * Writes the user, with its unit, to the scale; bleAddr null means the connected scale.
     */
    public static void setUserUnitByBle(Context context, String bleAddr, BleUserBase user) {
        new BleCommandSender(context).startHandleData(BleCommandSender.CMD_USER_INFO,
                BleUtils.setUserInfo(EnumBleUserOpt.USER_ADD_OR_UPDATE.getVal(), user), bleAddr);
    }
}
