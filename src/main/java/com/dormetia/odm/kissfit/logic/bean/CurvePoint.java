/*
 * Plain holder for one curve point. Besides its own y, it carries its neighbours' y values, so a
 * consumer can handle a point without reaching back into the list. Floats default to 0, not -1, so
 * whoever builds the points must set -1 explicitly where a value is missing, or 0 will be taken as
 * a real y.
 */
package com.dormetia.odm.kissfit.logic.bean;

/**
 * One point of a report curve, in view coordinates.
 */
public class CurvePoint {

    /**
     * The point's y, or -1 when it has no value.
     */
    private float value;
    /**
     * The previous point's y, or -1 when there is none.
     */
    private float upValue;
    /**
     * The next point's y, or -1 when there is none.
     */
    private float nextValue;
    /**
     * Text drawn at the point.
     */
    private String valueText;
    /**
     * Text drawn when the point is selected.
     */
    private String selectValueText;
    /**
     * Milliseconds.
     */
    private long date;

    public long getDate() {
        return date;
    }

    public float getNextValue() {
        return nextValue;
    }

    public String getSelectValueText() {
        return selectValueText;
    }

    public float getUpValue() {
        return upValue;
    }

    public float getValue() {
        return value;
    }

    public String getValueText() {
        return valueText;
    }

    /**
     * Milliseconds, unlike the seconds-based timeStamp of WeightChart and ServerWeightInfo, so
     * multiply by 1000 when filling it from those.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public void setNextValue(float nextValue) {
        this.nextValue = nextValue;
    }

    public void setSelectValueText(String selectValueText) {
        this.selectValueText = selectValueText;
    }

    public void setUpValue(float upValue) {
        this.upValue = upValue;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }
}
