/*
 * Checks NumberUtil's half-up rounding to a given number of decimals, its text forms, its handling
 * of NaN, and its conversion of kg into the unit shown.
 */
package com.dormetia.odm.kissfit.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NumberUtilTest {

    @Test
    public void roundingHalfUpOnTheDecimalText() {
        assertEquals(1.3f, NumberUtil.toFloat(1.25f, 1), 0);
        assertEquals(20.4f, NumberUtil.toFloat(20.35f, 1), 0);   // binary 20.3499.. would give 20.3
        // 70.005f is also stored a little below 70.005, yet it comes out as 70.01.
        assertEquals(70.01f, NumberUtil.toFloat(70.005f, 2), 0);
        assertEquals(3, NumberUtil.toInt(2.5f));
        assertEquals(2, NumberUtil.toInt(2.49f));
        assertEquals("2.0", NumberUtil.floatToString(2f, 1));
        assertEquals("1.3", NumberUtil.floatToString(1.25f, 1));
        // floatToStringDown cuts off extra decimals instead of rounding them.
        assertEquals("1.2", NumberUtil.floatToStringDown(1.29f, 1));
        // NaN passes through both toFloat and floatToString unchanged.
        assertTrue(Float.isNaN(NumberUtil.toFloat(Float.NaN, 1)));
        assertEquals("NaN", NumberUtil.floatToString(0f / 0f, 1));
    }

    @Test
    public void weightInEachUnit() {
        assertEquals(154.3f, NumberUtil.showWeightByUnitFloat(EnumWeightUnit.UNIT_LB, 70, 1), 0);   // 154.3236
        assertEquals(154.32f, NumberUtil.showWeightByUnitFloat(EnumWeightUnit.UNIT_LB, 70, 2), 0);
        // Jin is twice the kg value: 70.45 * 2 = 140.9, while the kg line rounds 70.45 half up to
        // 70.5.
        assertEquals(140.9f, NumberUtil.showWeightByUnitFloat(EnumWeightUnit.UNIT_JING, 70.45f, 1), 0);
        assertEquals(70.5f, NumberUtil.showWeightByUnitFloat(EnumWeightUnit.UNIT_KG, 70.45f, 1), 0);
        // Stored unit numbers: 1 kg, 2 lb, 3 jin; anything else is kg.
        assertEquals(EnumWeightUnit.UNIT_LB, EnumWeightUnit.get(2));
        assertEquals(EnumWeightUnit.UNIT_JING, EnumWeightUnit.get(3));
        assertEquals(EnumWeightUnit.UNIT_KG, EnumWeightUnit.get(0));
    }
}
