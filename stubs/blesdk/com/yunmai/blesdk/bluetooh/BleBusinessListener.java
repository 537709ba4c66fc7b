// Stand-in for the scale SDK's response listener (the SDK itself can't be had).
package com.yunmai.blesdk.bluetooh;

import com.yunmai.blesdk.core.BleResponse;

public interface BleBusinessListener {
    void onResponse(BleResponse bleResponse);
}
