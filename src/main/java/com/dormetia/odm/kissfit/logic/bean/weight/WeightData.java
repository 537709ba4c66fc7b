/*
 * Holds one scale reading as a plain mutable bean: every field starts at Java's default (0, 0f or
 * null) and changes only through its setter, with no check or conversion, and each getter returns
 * the stored value unchanged. The measurement fields (weight, resistance, fat, createTime,
 * historydata) sit beside the strings that identify the scale that sent them (deviceNo,
 * deviceName, deviceUUID, macNo), so one object carries a reading together with where it came
 * from.
 */
package com.dormetia.odm.kissfit.logic.bean.weight;

import java.util.Date;

/**
 * One reading as the scale reports it (weight in kg), before BodyFormula.fromWeightInfo computes the
 * body values.
 */
public class WeightData {

    /**
     * The scale's user id.
     */
    private int userId;
    /**
     * Weight in kilograms; 0f until setWeight is called, and no range check is made on what is
     * set.
     */
    private float weight;
    /**
     * Impedance; 0 when none was measured.
     */
    private int resistance;
    /**
     * Fat % as reported by scales with algorithm version 30 or later, else 0.
     */
    private float fat;
    /**
     * Moment of the reading; null until set, and toString prints it with Date's own toString.
     */
    private Date createTime;
    /**
     * 1 for a stored (offline) reading, 0 for a live one.
     */
    private int historydata;
    /**
     * The scale's algorithm version.
     */
    private int scaleDevicesVer;
    /**
     * These four identity strings stay null until set, and toString prints null for any that was
     * not set.
     */
    private String deviceNo;
    private String deviceName;
    private String deviceUUID;
    private String macNo;

    @Override
    public String toString() {
        // Lists every field in declaration order, printing 0 for unset numbers and null for an
        // unset date or string.
        return "WeightData [userId=" + userId + ", weight=" + weight + ", resistance=" + resistance + ", fat=" + fat
                + ", createTime=" + createTime + ", historydata=" + historydata + ", scaleDevicesVer="
                + scaleDevicesVer + ", deviceNo=" + deviceNo + ", deviceName=" + deviceName + ", deviceUUID="
                + deviceUUID + ", macNo=" + macNo + "]";
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public float getFat() {
        return fat;
    }

    public int getHistorydata() {
        return historydata;
    }

    public String getMacNo() {
        return macNo;
    }

    public int getResistance() {
        return resistance;
    }

    public int getScaleDevicesVer() {
        return scaleDevicesVer;
    }

    public int getUserId() {
        return userId;
    }

    public float getWeight() {
        return weight;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setHistorydata(int historydata) {
        this.historydata = historydata;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public void setScaleDevicesVer(int scaleDevicesVer) {
        this.scaleDevicesVer = scaleDevicesVer;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
