// Stand-in for the scale SDK's user operations (the SDK itself can't be had).
package com.yunmai.blesdk.common;

/**
 * What a user-info command (BleUtils.setUserInfo) asks the scale to do with the user.
 */
public enum EnumBleUserOpt {
    USER_ADD_OR_UPDATE(1),
    USER_ADD_OR_QUERY(2),
    USER_DELETE(3);

    private final int val;

    EnumBleUserOpt(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
