// Stand-in for the scale SDK's packet helpers (the SDK itself can't be had).
package com.yunmai.blesdk.bluetooh;

import com.yunmai.blesdk.bluetooh.bean.BleUserBase;

import java.nio.ByteBuffer;

public class BleUtils {
    /**
     * The packet type: 1000 plus the packet's first byte, so "0e..." gives 1014.
     */
    public static int positionToInt(String hex) {
        return 1000 + Integer.parseInt(hex.substring(0, 2), 16);
    }

    /**
     * A user-info command for BleCommandSender: operation (an EnumBleUserOpt value), user id
     * (4 bytes), height, age, sex, unit, then basis weight * 100 (2 bytes).
     */
    public static byte[] setUserInfo(int opt, BleUserBase user) {
        return ByteBuffer.allocate(11).put((byte) opt).putInt(user.getUserId())
                .put((byte) user.getHeight()).put((byte) user.getAge()).put((byte) user.getSex())
                .put((byte) user.getUnit()).putShort((short) Math.round(user.getBasisWeight() * 100))
                .array();
    }
}
