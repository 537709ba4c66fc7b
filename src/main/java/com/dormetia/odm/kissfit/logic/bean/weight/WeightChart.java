/*
 * ORMLite entity holding one user's day summary in table_12: a copy of a weighing's measured
 * values, plus the day broken into separate year, quarter, month, week and day numbers, each of
 * which can be matched on its own in a query. For a weighing on 15 March 2024, these are dateNum
 * 20240315, numYear 2024, numQuarter 20241, numMonth 3, numWeek 202411 and numDay 15. Because
 * numWeek uses the ISO week-year, a day in early January can carry the previous year's week: 1
 * January 2021 gives numWeek 202053 with numYear 2021. toWeightInfo turns a row back into a
 * WeightInfo, and fastjson serializes through the getters, with timeStamp pinned to its key by
 * annotation.
 */
package com.dormetia.odm.kissfit.logic.bean.weight;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for one user's weighing of one day (the day's last record), as
 * WeightInfo.entityToWeightChart builds it. As in WeightInfo, column names are opaque codes; refer
 * to them only through the CN_ constants.
 */
@DatabaseTable(tableName = "table_12")
public class WeightChart implements Serializable {

    /**
     * Query builders should use these names; the annotations read the same constants.
     * CN_VISCERAFAT and CN_VISCERALFAT are two different columns despite the close spelling.
     */
    public static final String CN_ID = "id";
    public static final String CN_WEIGHT_INFO_ID = "c_01";
    public static final String CN_WEIGHT_ID = "c_02";
    public static final String CN_USER_ID = "c_03";
    public static final String CN_WEIGHT = "c_04";
    public static final String CN_BMI = "c_05";
    public static final String CN_BMR = "c_06";
    public static final String CN_RESISTANCE = "c_07";
    public static final String CN_FAT = "c_08";
    public static final String CN_BONE = "c_09";
    public static final String CN_MUSCLE = "c_10";
    public static final String CN_VISCERAFAT = "c_11";
    public static final String CN_WATER = "c_12";
    public static final String CN_KCAL = "c_13";
    public static final String CN_SOMA_AGE = "c_14";
    public static final String CN_DATE_NUM = "c_15";
    public static final String CN_NUM_YEAR = "c_16";
    public static final String CN_NUM_QUARTER = "c_17";
    public static final String CN_NUM_MONTH = "c_18";
    public static final String CN_NUM_WEEK = "c_19";
    public static final String CN_NUM_DAY = "c_20";
    public static final String CN_IS_CLOUD = "c_21";
    public static final String CN_DEVICE_VERSION = "c_22";
    public static final String CN_DATA_SOURCE = "c_23";
    public static final String CN_PROTEIN = "c_24";
    public static final String CN_VISCERALFAT = "c_25";
    public static final String CN_TIMESTAMP = "c_26";

    /**
     * Local key of this chart row. toWeightInfo does not copy it, because the WeightInfo it builds
     * refers to the source row through weightInfoId instead.
     */
    @DatabaseField(columnName = CN_ID, generatedId = true)
    private int id;

    /**
     * The local id of the WeightInfo row this chart was built from.
     */
    @DatabaseField(columnName = CN_WEIGHT_INFO_ID, defaultValue = "0")
    private long weightInfoId = 0;

    /**
     * Copied as is to WeightInfo.setWeightId; this class gives it no further meaning.
     */
    @DatabaseField(columnName = CN_WEIGHT_ID, defaultValue = "0")
    private long weightId = 0;

    /**
     * NOT NULL in the schema, with 0 for inserts that omit it.
     */
    @DatabaseField(canBeNull = false, columnName = CN_USER_ID, defaultValue = "0")
    private int userId = 0;

    @DatabaseField(columnName = CN_WEIGHT, defaultValue = "0.0")
    private float weight = 0f;

    @DatabaseField(columnName = CN_BMI, defaultValue = "0.0")
    private float bmi = 0f;

    @DatabaseField(columnName = CN_BMR, defaultValue = "0.0")
    private float bmr = 0f;

    @DatabaseField(columnName = CN_RESISTANCE, defaultValue = "0")
    private int resistance = 0;

    @DatabaseField(columnName = CN_FAT, defaultValue = "0.0")
    private float fat = 0f;

    @DatabaseField(columnName = CN_BONE, defaultValue = "0.0")
    private float bone = 0f;

    @DatabaseField(columnName = CN_MUSCLE, defaultValue = "0.0")
    private float muscle = 0f;

    /**
     * Kept apart from visfat (c_25): toWeightInfo copies each to its own setter, so a value
     * written to one is not seen through the other.
     */
    @DatabaseField(columnName = CN_VISCERAFAT, defaultValue = "0")
    private int visceraFat = 0;

    @DatabaseField(columnName = CN_WATER, defaultValue = "0.0")
    private float water = 0f;

    @DatabaseField(columnName = CN_KCAL, defaultValue = "0")
    private int kcal = 0;

    @DatabaseField(columnName = CN_SOMA_AGE, defaultValue = "0")
    private int somaAge = 0;

    /**
     * The day as yyyyMMdd, e.g. 20240315.
     */
    @DatabaseField(columnName = CN_DATE_NUM, defaultValue = "0")
    private int dateNum = 0;

    /**
     * The year, e.g. 2024.
     */
    @DatabaseField(columnName = CN_NUM_YEAR, defaultValue = "0")
    private int numYear = 0;

    /**
     * Year * 10 + quarter, e.g. 20241 (DateUtil.dateToNumQuarter).
     */
    @DatabaseField(columnName = CN_NUM_QUARTER, defaultValue = "0")
    private int numQuarter = 0;

    /**
     * Month of the year, 1 to 12.
     */
    @DatabaseField(columnName = CN_NUM_MONTH, defaultValue = "0")
    private short numMonth = 0;

    /**
     * ISO week-year * 100 + week, e.g. 202411 (DateUtil.dateToNumWeek).
     */
    @DatabaseField(columnName = CN_NUM_WEEK, defaultValue = "0")
    private int numWeek = 0;

    /**
     * Day of the month, 1 to 31.
     */
    @DatabaseField(columnName = CN_NUM_DAY, defaultValue = "0")
    private short numDay = 0;

    /**
     * Copied to WeightInfo by toWeightInfo; rows start as true unless the builder clears it.
     */
    @DatabaseField(columnName = CN_IS_CLOUD, defaultValue = "true")
    private boolean syncCloud = true;

    /**
     * The Java field starts null despite the empty column default; toWeightInfo passes it on
     * unchanged, null included.
     */
    @DatabaseField(columnName = CN_DEVICE_VERSION, defaultValue = "")
    private String deviceVersion;

    @DatabaseField(columnName = CN_DATA_SOURCE, defaultValue = "0")
    private short dataSource = 0;

    @DatabaseField(columnName = CN_PROTEIN, defaultValue = "0.0")
    private float protein = 0f;

    @DatabaseField(columnName = CN_VISCERALFAT, defaultValue = "0")
    private int visfat = 0;

    /**
     * Seconds, as in WeightInfo.
     */
    @DatabaseField(columnName = CN_TIMESTAMP, defaultValue = "0")
    @JSONField(name = "timeStamp")
    private int timeStamp = 0;

    /**
     * The WeightInfo this chart stands for: its local id is weightInfoId, and the chart's values
     * are copied back. Device identity, bodyShape, leanBodyMass and fatMass are not kept in the
     * chart and stay unset.
     */
    public WeightInfo toWeightInfo() {
        // Returns a new WeightInfo on each call, holding only copied primitives and the immutable
        // deviceVersion string, so editing it never changes this chart.
        WeightInfo info = new WeightInfo();
        // The chart's own id is not used: the result carries the id of the WeightInfo row it came
        // from, so it identifies that row rather than this chart.
        info.setId(weightInfoId);
        info.setWeightId(weightId);
        info.setUserId(userId);
        info.setWeight(weight);
        info.setBmi(bmi);
        info.setBmr(bmr);
        info.setResistance(resistance);
        info.setFat(fat);
        info.setBone(bone);
        info.setMuscle(muscle);
        info.setVisceraFat(visceraFat);
        info.setWater(water);
        info.setKcal(kcal);
        info.setSomaAge(somaAge);
        info.setSyncCloud(syncCloud);
        info.setDeviceVersion(deviceVersion);
        info.setDataSource(dataSource);
        info.setProtein(protein);
        info.setVisfat(visfat);
        // timeStamp, in seconds, is the only date the WeightInfo receives; dateNum and the period
        // numbers are not copied.
        info.setTimeStamp(timeStamp);
        return info;
    }

    public float getBmi() {
        return bmi;
    }

    public float getBmr() {
        return bmr;
    }

    public float getBone() {
        return bone;
    }

    public short getDataSource() {
        return dataSource;
    }

    public int getDateNum() {
        return dateNum;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public float getFat() {
        return fat;
    }

    public int getId() {
        return id;
    }

    public int getKcal() {
        return kcal;
    }

    public float getMuscle() {
        return muscle;
    }

    public short getNumDay() {
        return numDay;
    }

    public short getNumMonth() {
        return numMonth;
    }

    public int getNumQuarter() {
        return numQuarter;
    }

    public int getNumWeek() {
        return numWeek;
    }

    public int getNumYear() {
        return numYear;
    }

    public float getProtein() {
        return protein;
    }

    public int getResistance() {
        return resistance;
    }

    public int getSomaAge() {
        return somaAge;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public int getUserId() {
        return userId;
    }

    public int getVisceraFat() {
        return visceraFat;
    }

    public int getVisfat() {
        return visfat;
    }

    public float getWater() {
        return water;
    }

    public float getWeight() {
        return weight;
    }

    public long getWeightId() {
        return weightId;
    }

    public long getWeightInfoId() {
        return weightInfoId;
    }

    public boolean isSyncCloud() {
        return syncCloud;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public void setDataSource(short dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Nothing ties dateNum to numYear through numDay, or to timeStamp. Whoever changes one must
     * set the rest from the same instant, or day and period queries will disagree.
     */
    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public void setNumDay(short numDay) {
        this.numDay = numDay;
    }

    /**
     * Month alone, without the year, so filtering by month also needs numYear.
     */
    public void setNumMonth(short numMonth) {
        this.numMonth = numMonth;
    }

    /**
     * Year * 10 + quarter puts quarters 1 to 4 in the last digit: Q4 of 2023 is 20234, so ordering
     * by this column orders quarters in time.
     */
    public void setNumQuarter(int numQuarter) {
        this.numQuarter = numQuarter;
    }

    /**
     * Year * 100 + week keeps weeks in time order as plain ints: 202352 sorts before 202401.
     */
    public void setNumWeek(int numWeek) {
        this.numWeek = numWeek;
    }

    public void setNumYear(int numYear) {
        this.numYear = numYear;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public void setSomaAge(int somaAge) {
        this.somaAge = somaAge;
    }

    public void setSyncCloud(boolean syncCloud) {
        this.syncCloud = syncCloud;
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

    public void setVisfat(int visfat) {
        this.visfat = visfat;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setWeightId(long weightId) {
        this.weightId = weightId;
    }

    /**
     * This is the link toWeightInfo uses as the WeightInfo id; a chart built without setting it
     * yields a WeightInfo with id 0.
     */
    public void setWeightInfoId(long weightInfoId) {
        this.weightInfoId = weightInfoId;
    }
}
