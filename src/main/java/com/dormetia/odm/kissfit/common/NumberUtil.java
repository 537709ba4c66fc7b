/*
 * Rounds floats and converts kg to display units. Every rounding goes through scale, which builds
 * a BigDecimal from the float's decimal text and sets the number of places with the given rounding
 * mode.
 */
package com.dormetia.odm.kissfit.common;

import java.math.BigDecimal;

/**
 * Rounding and unit conversion. Floats are taken through their decimal text, so 20.3f rounds as
 * 20.3 and not as its binary value 20.2999992.
 */
public class NumberUtil {

    /**
     * Used in double arithmetic; the product is cast back to float before rounding.
     */
    private static final double KG_TO_LB = 2.2046226;
    private static final double KG_TO_JIN = 2;

    private static BigDecimal scale(float value, int places, int roundingMode) {
        // new BigDecimal throws NumberFormatException on the text "NaN" or "Infinity", which
        // toFloat and floatToString test for first.
        return new BigDecimal(String.valueOf(value)).setScale(places, roundingMode);
    }

    /**
     * Rounds half up to the given places: toFloat(1.25f, 1) gives 1.3.
     */
    public static float toFloat(float value, int places) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return scale(value, places, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Rounds half up to a whole number: 2.5f gives 3.
     */
    public static int toInt(float value) {
        // Half up rounds away from zero, so -2.5f gives -3.
        return scale(value, 0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Rounds half up and keeps exactly the given places: floatToString(1.25f, 1) gives "1.3",
     * floatToString(2f, 1) gives "2.0". A value that is not a number (0/0 for a user with no
     * weight yet) is given back as it is.
     */
    public static String floatToString(float value, int places) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        return scale(value, places, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Drops the digits beyond the given places: floatToStringDown(1.29f, 1) gives "1.2".
     */
    public static String floatToStringDown(float value, int places) {
        // ROUND_DOWN cuts toward zero, so -1.29f gives "-1.2".
        return scale(value, places, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /**
     * A kg value in the given unit, rounded half up: 10 kg is 22.0 lb and 20.0 jin with one place.
     */
    public static float showWeightByUnitFloat(EnumWeightUnit unit, float kg, int places) {
        // Any unit but LB and JING, null included, keeps the kg value before rounding.
        float value = kg;
        if (unit == EnumWeightUnit.UNIT_LB) {
            value = (float) (kg * KG_TO_LB);
        } else if (unit == EnumWeightUnit.UNIT_JING) {
            value = (float) (kg * KG_TO_JIN);
        }
        return toFloat(value, places);
    }
}
