/*
 * ORMLite maps each field to table_10 through the CN_ constants, with id generated on insert.
 * fastjson serializes the bean through its getters. getAge and getBleUserbase are excluded because
 * they are derived from stored fields, and the puId key is pinned by annotation on both accessors.
 * getAge turns the numeric yyyyMMdd birthday into full years against the device clock.
 * getBleUserbase packs that age with height, sex, unit and basisWeight into a fresh SDK object on
 * each call.
 */
package com.dormetia.odm.kissfit.logic.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yunmai.blesdk.bluetooh.bean.BleUserBase;

import java.io.Serializable;
import java.util.Calendar;

/**
 * ORMLite entity for one user (a main account or a family member). As in WeightInfo, column
 * names are opaque codes; refer to them through the CN_ constants.
 */
@DatabaseTable(tableName = "table_10")
public class UserBase implements Serializable {

    public static final String CN_ID = "id";
    public static final String CN_USER_ID = "c_01";
    public static final String CN_PUID = "c_02";
    public static final String CN_USER_NAME = "c_03";
    public static final String CN_REAL_NAME = "c_04";
    public static final String CN_SEX = "c_05";
    public static final String CN_HEIGHT = "c_06";
    public static final String CN_BIRTHDAY = "c_07";
    public static final String CN_UNIT = "c_08";
    public static final String CN_BASIS_WEIGHT = "c_09";
    public static final String CN_STATUS = "c_10";
    public static final String CN_BODY_TYPE = "c_11";
    public static final String CN_AVATAR_URL = "c_12";
    public static final String CN_RELATION = "c_13";
    public static final String CN_SYNC_BLE = "c_14";
    public static final String CN_IS_CLOUD = "c_15";

    /**
     * Local row key assigned by the database, distinct from userId, which is the id getBleUserbase
     * hands to the scale SDK.
     */
    @DatabaseField(columnName = CN_ID, generatedId = true)
    private int id;

    /**
     * canBeNull = false makes the column NOT NULL; the 0 default covers inserts that omit it.
     */
    @DatabaseField(canBeNull = false, columnName = CN_USER_ID, defaultValue = "0")
    private int userId = 0;

    /**
     * The parent account's user id; 0 for a main account.
     */
    @DatabaseField(columnName = CN_PUID, defaultValue = "0")
    private int puId = 0;

    @DatabaseField(columnName = CN_USER_NAME, defaultValue = "")
    private String userName;

    @DatabaseField(columnName = CN_REAL_NAME, defaultValue = "")
    private String realName;

    /**
     * 1 male, 2 female.
     */
    @DatabaseField(columnName = CN_SEX, defaultValue = "1")
    private short sex = 1;

    /**
     * Centimetres.
     */
    @DatabaseField(columnName = CN_HEIGHT, defaultValue = "0")
    private int height = 0;

    /**
     * yyyyMMdd as a number, e.g. 19900125.
     */
    @DatabaseField(columnName = CN_BIRTHDAY, defaultValue = "0")
    private int birthday = 0;

    /**
     * An EnumWeightUnit value.
     */
    @DatabaseField(columnName = CN_UNIT, defaultValue = "1")
    private short unit = 1;

    @DatabaseField(columnName = CN_BASIS_WEIGHT, defaultValue = "0.0")
    private float basisWeight = 0f;

    @DatabaseField(columnName = CN_STATUS, defaultValue = "0")
    private int status = 0;

    @DatabaseField(columnName = CN_BODY_TYPE, defaultValue = "0")
    private int bodyType = 0;

    @DatabaseField(columnName = CN_AVATAR_URL, defaultValue = "")
    private String avatarUrl;

    @DatabaseField(columnName = CN_RELATION, defaultValue = "0")
    private int relation = 0;

    /**
     * Set once the user has been written to the scale.
     */
    @DatabaseField(columnName = CN_SYNC_BLE, defaultValue = "false")
    private boolean syncBle = false;

    /**
     * Cleared by local edits until the cloud has them.
     */
    @DatabaseField(columnName = CN_IS_CLOUD, defaultValue = "true")
    private boolean syncCloud = true;

    /**
     * Full years from the birthday to today: 19900316 gives 33 on 20240315 and 34 on 20240316.
     */
    @JSONField(serialize = false)
    public int getAge() {
        Calendar now = Calendar.getInstance();
        // Today in the same yyyyMMdd form as birthday; Calendar.MONTH counts from 0, hence the +
        // 1.
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100
                + now.get(Calendar.DAY_OF_MONTH);
        // Subtracting two yyyyMMdd numbers leaves the year difference times 10000 plus the signed
        // month-and-day difference, which is always under 10000 in size. Dividing by 10000
        // therefore drops a year exactly when this year's birthday is still ahead: 20241231 -
        // 19900101 = 341130, giving age 34. With the default birthday 0, the result is the current
        // year itself.
        return (today - birthday) / 10000;
    }

    /**
     * The scale SDK's view of this user.
     */
    @JSONField(serialize = false)
    public BleUserBase getBleUserbase() {
        // Built from primitives, so changes to the returned object never reach this bean; the age
        // is recomputed on every call.
        return new BleUserBase(userId, height, getAge(), sex, unit, basisWeight);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public float getBasisWeight() {
        return basisWeight;
    }

    public int getBirthday() {
        return birthday;
    }

    public int getBodyType() {
        return bodyType;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    /**
     * Named on both getter and setter so fastjson writes and reads the same key; without it, the
     * key would be derived from the PUId accessor name.
     */
    @JSONField(name = "puId")
    public int getPUId() {
        return puId;
    }

    public String getRealName() {
        return realName;
    }

    public int getRelation() {
        return relation;
    }

    public short getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public short getUnit() {
        return unit;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSyncBle() {
        return syncBle;
    }

    public boolean isSyncCloud() {
        return syncCloud;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBasisWeight(float basisWeight) {
        this.basisWeight = basisWeight;
    }

    /**
     * No format check; getAge does plain integer arithmetic on this, so a value that is not
     * yyyyMMdd gives a meaningless age.
     */
    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    @JSONField(name = "puId")
    public void setPUId(int puId) {
        this.puId = puId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * No range check; getBleUserbase passes whatever is stored here, as it does with unit, to the
     * SDK.
     */
    public void setSex(short sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyncBle(boolean syncBle) {
        this.syncBle = syncBle;
    }

    public void setSyncCloud(boolean syncCloud) {
        this.syncCloud = syncCloud;
    }

    public void setUnit(short unit) {
        this.unit = unit;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
