/*
 * Flat upload record with no logic. fastjson serializes it through the getters, so each getter
 * name sets a JSON key, and renaming an accessor changes the payload the server receives.
 */
package com.dormetia.odm.kissfit.logic.bean.weight;

/**
 * One weighing as uploaded to the server (WeightInfo.getUploadWeightinfo); fastjson writes it through
 * the getters.
 */
public class ServerWeightInfo {

    /**
     * Primitive fields are written even when left at 0, while String fields left null are dropped
     * under fastjson's default settings, so an unset device field is absent rather than empty.
     */
    private int userId;
    private float weight;
    private float fat;
    private int resistance;
    private int visceraFat;
    /**
     * An EnumDataSource value.
     */
    private short dataType;
    private int deviceVer;
    private String deviceNo;
    private String deviceName;
    private String deviceUUID;
    private String macNo;
    /**
     * yyyy-MM-dd HH:mm:ss.
     */
    private String createTime;
    /**
     * Seconds; the same instant as createTime.
     */
    private int timeStamp;

    public String getCreateTime() {
        return createTime;
    }

    public short getDataType() {
        return dataType;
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

    public int getDeviceVer() {
        return deviceVer;
    }

    public float getFat() {
        return fat;
    }

    public String getMacNo() {
        return macNo;
    }

    public int getResistance() {
        return resistance;
    }

    /**
     * Seconds in an int, unlike the millisecond dates of the list beans. Nothing checks that it
     * matches createTime, so a builder must fill both from one instant.
     */
    public int getTimeStamp() {
        return timeStamp;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * visceraFat and resistance are ints, so fractional readings must be rounded before they are
     * set.
     */
    public int getVisceraFat() {
        return visceraFat;
    }

    public float getWeight() {
        return weight;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Takes a short; the EnumDataSource value is stored unchecked.
     */
    public void setDataType(short dataType) {
        this.dataType = dataType;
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

    public void setDeviceVer(int deviceVer) {
        this.deviceVer = deviceVer;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVisceraFat(int visceraFat) {
        this.visceraFat = visceraFat;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
