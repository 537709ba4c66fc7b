/*
 * Builds scale packets as hex text and checks the WeightData that BleDataHelper.getStabilityData
 * parses from them, together with the scale's name and MAC. The packet helper lays out the fixed
 * head, version, history flag and timestamp. Each test appends the user, weight, resistance and,
 * where it is read, fat fields. A second test checks that implausible timestamps are replaced by
 * the time of parsing.
 */
package com.dormetia.odm.kissfit.common;

import com.dormetia.odm.kissfit.logic.bean.weight.WeightData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BleDataHelperTest {

    private static final long JUNE_2020 = 1591012800L; // 2020-06-01 12:00 UTC

    /**
     * Layout: a 0x0e byte, a version byte, two zero bytes, a history byte, the seconds as eight
     * hex digits (one big-endian 32-bit value), then rest as given.
     */
    private static String packet(String version, String history, long seconds, String rest) {
        return "0e" + version + "0000" + history + String.format("%08x", seconds) + rest;
    }

    @Test
    public void stableReadingFields() {
        // Version 20, live reading, user 1, 70.00 kg, 500 ohm: fat is not read below version 30.
        WeightData data = BleDataHelper.getStabilityData(packet("14", "00", JUNE_2020, "00000001" + "1b58" + "01f4" + "07d0"), "Scale", "01:02:03");
        // 0x14 is version 20, 0x1b58 = 7000 gives 70.00 kg, and 0x01f4 = 500 ohm, while the
        // trailing 0x07d0 is left unread.
        assertEquals(20, data.getScaleDevicesVer());
        assertEquals(0, data.getHistorydata());
        assertEquals(JUNE_2020 * 1000L, data.getCreateTime().getTime());
        assertEquals(1, data.getUserId());
        assertEquals(70f, data.getWeight(), 0);
        assertEquals(500, data.getResistance());
        assertEquals(0f, data.getFat(), 0);
        // The MAC's bytes reversed, read as one hex number: 0x030201.
        assertEquals("197121", data.getDeviceNo());
        assertEquals("9ABFC1D3-EA97-1758-7FBC-197121", data.getDeviceUUID());
        assertEquals("01:02:03", data.getMacNo());
        assertEquals("Scale", data.getDeviceName());

        // Version 30 history record of user 42 carries fat * 100.
        data = BleDataHelper.getStabilityData(packet("1e", "01", JUNE_2020, "0000002a" + "1c52" + "0000" + "07d5"), null, null);
        // 0x1e is version 30 and 0x2a is user 42; 0x1c52 = 7250 gives 72.5 kg and 0x07d5 = 2005
        // gives 20.05 % fat.
        assertEquals(30, data.getScaleDevicesVer());
        assertEquals(1, data.getHistorydata());
        assertEquals(42, data.getUserId());
        assertEquals(72.5f, data.getWeight(), 0);
        assertEquals(0, data.getResistance());
        assertEquals(20.05f, data.getFat(), 0.0001);
        // A null MAC and a null name both come back as empty text.
        assertEquals("", data.getDeviceNo());
        assertEquals("", data.getDeviceName());
    }

    @Test
    public void timeZeroBefore2014OrFutureBecomesNow() {
        long now = System.currentTimeMillis() / 1000L;
        long[] bad = {0, 1370088000L /* 2013-06-01 */, now + 86400};
        // These packets stop before the fat field, which version 20 never reads; bounds taken on
        // either side of the call show the time was set during it.
        for (long seconds : bad) {
            long before = System.currentTimeMillis();
            WeightData data = BleDataHelper.getStabilityData(packet("14", "00", seconds, "00000001" + "1b58" + "01f4"), null, null);
            long at = data.getCreateTime().getTime();
            assertTrue(seconds + " -> " + at, at >= before && at <= System.currentTimeMillis());
        }
    }
}
