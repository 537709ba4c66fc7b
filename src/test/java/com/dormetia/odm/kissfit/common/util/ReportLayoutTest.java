/*
 * Checks ReportLayout.calcAverageValue, which sums a list of readings into an AverageWeightInfo;
 * each reading here has only weight, fat and timestamp set.
 */
package com.dormetia.odm.kissfit.common.util;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.logic.bean.AverageWeightInfo;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ReportLayoutTest extends AppTestBase {

    private static WeightInfo weight(float kg, float fat, int seconds) {
        WeightInfo info = new WeightInfo();
        info.setWeight(kg);
        info.setFat(fat);
        info.setTimeStamp(seconds);
        return info;
    }

    @Test
    public void averagesWeightOverAllAndFatOverReadingsWithFat() {
        AverageWeightInfo average = ReportLayout.calcAverageValue(Arrays.asList(
                weight(60, 20, 1700000000), weight(62, 24, 1700086400), weight(67, 0, 1700172800)));
        // Weight is averaged over all readings, (60 + 62 + 67) / 3 = 63, but fat only over the two
        // that have fat, (20 + 24) / 2 = 22. Last fat is the newest non-zero one, and the date is
        // the last timestamp in ms.
        assertEquals(63f, average.getAverageWeight(), 0.0001);
        assertEquals(22f, average.getAverageFat(), 0.0001);
        assertEquals(67f, average.getLastWeight(), 0);
        assertEquals(24f, average.getLastFat(), 0);
        assertEquals(1700172800000L, average.getDate().getTime());

        // No reading with fat gives an average fat of 0, and an empty or null list gives null
        // instead of an object.
        assertEquals(0f, ReportLayout.calcAverageValue(Arrays.asList(weight(60, 0, 1700000000))).getAverageFat(), 0);
        assertNull(ReportLayout.calcAverageValue(new ArrayList<WeightInfo>()));
        assertNull(ReportLayout.calcAverageValue(null));
    }
}
