/*
 * Mutable holder for averaged and latest weighing figures; it computes nothing and only stores
 * what the caller sets. Unset floats read as 0 and the date reads as null, so a zero average
 * cannot be told apart from one never filled in.
 */
package com.dormetia.odm.kissfit.logic.bean;

import java.util.Date;

/**
 * Averages over a run of weighings (ReportLayout.calcAverageValue).
 */
public class AverageWeightInfo {

    private float averageWeight;
    /**
     * Over the weighings with fat only.
     */
    private float averageFat;
    /**
     * Values of the last weighing itself, not averaged; the date field belongs to the same
     * weighing.
     */
    private float lastWeight;
    private float lastFat;
    /**
     * Date of the last weighing.
     */
    private Date date;

    public float getAverageFat() {
        return averageFat;
    }

    public float getAverageWeight() {
        return averageWeight;
    }

    public Date getDate() {
        return date;
    }

    public float getLastFat() {
        return lastFat;
    }

    public float getLastWeight() {
        return lastWeight;
    }

    public void setAverageFat(float averageFat) {
        this.averageFat = averageFat;
    }

    public void setAverageWeight(float averageWeight) {
        this.averageWeight = averageWeight;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLastFat(float lastFat) {
        this.lastFat = lastFat;
    }

    public void setLastWeight(float lastWeight) {
        this.lastWeight = lastWeight;
    }
}
