/*
 * Holder passed to the report chart with the weight and fat curves and one min/max pair per curve;
 * it performs no checks. The lists are kept by reference as given and are null until set. All
 * bounds default to 0, so min equals max, and a chart scaling by their difference gets a zero
 * range unless both are set.
 */
package com.dormetia.odm.kissfit.logic.bean;

import java.util.List;

/**
 * The report chart's curves (weight and fat) with each curve's value range (weight in kg, fat in %).
 */
public class ReportData {

    private List<CurvePoint> weightData;
    private List<CurvePoint> fatData;
    /**
     * Bounds are in kg or %, while CurvePoint y values are already view coordinates.
     */
    private float maxWeightValue;
    private float minWeightValue;
    private float maxFatValue;
    private float minFatValue;

    public List<CurvePoint> getFatData() {
        return fatData;
    }

    public float getMaxFatValue() {
        return maxFatValue;
    }

    public float getMaxWeightValue() {
        return maxWeightValue;
    }

    public float getMinFatValue() {
        return minFatValue;
    }

    public float getMinWeightValue() {
        return minWeightValue;
    }

    public List<CurvePoint> getWeightData() {
        return weightData;
    }

    public void setFatData(List<CurvePoint> fatData) {
        this.fatData = fatData;
    }

    public void setMaxFatValue(float maxFatValue) {
        this.maxFatValue = maxFatValue;
    }

    public void setMaxWeightValue(float maxWeightValue) {
        this.maxWeightValue = maxWeightValue;
    }

    public void setMinFatValue(float minFatValue) {
        this.minFatValue = minFatValue;
    }

    public void setMinWeightValue(float minWeightValue) {
        this.minWeightValue = minWeightValue;
    }

    public void setWeightData(List<CurvePoint> weightData) {
        this.weightData = weightData;
    }
}
