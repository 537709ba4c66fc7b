/*
 * Holds one body-composition measurement as an ORMLite row in table_11 and turns it into two other
 * shapes: a WeightChart for local charting and a ServerWeightInfo for upload. Persistence, the
 * chart copy and the upload copy all read the same protected fields, so one setter call changes
 * what every path sees. The Unix-second timeStamp is the only time source. Both conversions derive
 * their date parts or creation text from it when they run, so it must be set before either one is
 * built. The getters for bmr and fat pass through NumberUtil.toFloat, while the conversions read
 * the raw fields.
 */
package com.dormetia.odm.kissfit.logic.bean.weight;

import com.alibaba.fastjson.annotation.JSONField;
import com.dormetia.odm.kissfit.common.DateUtil;
import com.dormetia.odm.kissfit.common.EnumDateFormatter;
import com.dormetia.odm.kissfit.common.NumberUtil;
import com.dormetia.odm.kissfit.common.util.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * The CN_ constants are the physical column names that the annotations below point at. Editing one
 * makes ORMLite look for a different column, so rows already stored under the old name stop
 * loading into that field.
 */
@DatabaseTable(tableName = "table_11")
public class WeightInfo implements Serializable {

    public static final String CN_ID = "id";
    public static final String CN_WEIGHT_ID = "c_01";
    public static final String CN_USER_ID = "c_02";
    public static final String CN_DEVICE_NO = "c_03";
    public static final String CN_DEVICE_NAME = "c_04";
    public static final String CN_DEVICE_UUID = "c_05";
    public static final String CN_MAC_NO = "c_06";
    public static final String CN_WEIGHT = "c_07";
    public static final String CN_BMI = "c_08";
    public static final String CN_BMR = "c_09";
    public static final String CN_FAT = "c_10";
    public static final String CN_BONE = "c_11";
    public static final String CN_MUSCLE = "c_12";
    public static final String CN_VISCERAFAT = "c_13";
    public static final String CN_WATER = "c_14";
    public static final String CN_KCAL = "c_15";
    public static final String CN_IS_CLOUD = "c_17";
    public static final String CN_RESISTANCE = "c_18";
    public static final String CN_SYNC_CLOUD_TIME = "c_19";
    public static final String CN_SOMA_AGE = "c_20";
    public static final String CN_DATA_SOURCE = "c_21";
    public static final String CN_DEVICE_VERSION = "c_22";
    public static final String CN_PROTEIN = "c_23";
    public static final String CN_VISCERALFAT = "c_24";
    public static final String CN_TIMESTAMP = "c_25";
    public static final String CN_LEAN_BODY_MASS = "c_26";
    public static final String CN_FAT_MASS = "c_27";
    public static final String CN_BODY_SHAPE = "c_28";

    public static final int BODY_SHAPE_SPORT_THIN = 1;
    public static final int BODY_SHAPE_LESS_FAT = 3;
    public static final int BODY_SHAPE_LESS_THIN = 1;
    public static final int BODY_SHAPE_STANDARD = 2;

    /**
     * ORMLite assigns this when the row is created, so it stays 0 on an unsaved object;
     * entityToWeightChart passes it on as the chart's weightInfoId.
     */
    @DatabaseField(columnName = CN_ID, generatedId = true)
    private long id;

    @DatabaseField(canBeNull = false, columnName = CN_WEIGHT_ID, defaultValue = "0")
    protected long weightId = 0;

    @DatabaseField(canBeNull = false, columnName = CN_USER_ID, defaultValue = "0")
    protected int userId = 0;

    @DatabaseField(columnName = CN_DEVICE_NO, defaultValue = "")
    protected String deviceNo;

    @DatabaseField(columnName = CN_DEVICE_NAME, defaultValue = "")
    protected String deviceName;

    @DatabaseField(columnName = CN_DEVICE_UUID, defaultValue = "")
    protected String deviceUUID;

    @DatabaseField(columnName = CN_MAC_NO, defaultValue = "")
    protected String macNo;

    @DatabaseField(columnName = CN_WEIGHT, defaultValue = "0.0")
    protected float weight = 0f;

    @DatabaseField(columnName = CN_BMI, defaultValue = "0.0")
    protected float bmi = 0f;

    @DatabaseField(columnName = CN_BMR, defaultValue = "0.0")
    protected float bmr = 0f;

    @DatabaseField(columnName = CN_FAT, defaultValue = "0.0")
    protected float fat = 0f;

    @DatabaseField(columnName = CN_BONE, defaultValue = "0.0")
    protected float bone = 0f;

    @DatabaseField(columnName = CN_MUSCLE, defaultValue = "0.0")
    protected float muscle = 0f;

    @DatabaseField(columnName = CN_VISCERAFAT, defaultValue = "0")
    protected int visceraFat = 0;

    @DatabaseField(columnName = CN_WATER, defaultValue = "0.0")
    protected float water = 0f;

    @DatabaseField(columnName = CN_KCAL, defaultValue = "0")
    protected int kcal = 0;

    /**
     * New measurements start marked true, both in Java and in the column default. The flag is
     * copied unchanged into the chart, and nothing in this class flips it.
     */
    @DatabaseField(columnName = CN_IS_CLOUD, defaultValue = "1")
    protected boolean syncCloud = true;

    @DatabaseField(columnName = CN_RESISTANCE, defaultValue = "0")
    protected int resistance = 0;

    /**
     * Has no default and may stay null; neither conversion copies it, and only toString shows it.
     */
    @DatabaseField(columnName = CN_SYNC_CLOUD_TIME, format = "yyyy-MM-dd HH:mm:ss")
    protected Date syncCloudTime;

    @DatabaseField(columnName = CN_SOMA_AGE, defaultValue = "0")
    protected int somaAge = 0;

    @DatabaseField(columnName = CN_DATA_SOURCE, defaultValue = "0")
    protected short dataSource = 0;

    @DatabaseField(columnName = CN_DEVICE_VERSION, defaultValue = "")
    protected String deviceVersion;

    @DatabaseField(columnName = CN_PROTEIN, defaultValue = "0.0")
    protected float protein = 0f;

    /**
     * Kept apart from the deprecated visceraFat column. Both go to the chart, but the upload sends
     * neither and uses a fixed value instead.
     */
    @DatabaseField(columnName = CN_VISCERALFAT, defaultValue = "0")
    protected int visfat = 0;

    /**
     * Seconds since the epoch, held in an int; every Date here is built as timeStamp * 1000L. The
     * JSONField name pins the fastjson key to timeStamp whatever the accessor names are.
     */
    @DatabaseField(columnName = CN_TIMESTAMP, defaultValue = "0")
    @JSONField(name = "timeStamp")
    protected int timeStamp = 0;

    /**
     * Stored as given: no method here derives leanBodyMass or fatMass from weight and fat, and
     * neither value reaches the chart, the upload or toString.
     */
    @DatabaseField(columnName = CN_LEAN_BODY_MASS, defaultValue = "0.0")
    protected float leanBodyMass = 0f;  //去脂体重: 体重-脂肪重量

    @DatabaseField(columnName = CN_FAT_MASS, defaultValue = "0.0")
    protected float fatMass = 0f;  //脂肪组织：体重*体脂率

    /**
     * Defaults to 0, which is none of the BODY_SHAPE codes above. Like the two mass fields, it is
     * left out of the chart, the upload and toString.
     */
    @DatabaseField(columnName = CN_BODY_SHAPE, defaultValue = "0")
    protected int bodyShape = 0;

    /**
     * Builds a fresh WeightChart from the raw fields plus calendar keys derived from timeStamp.
     * Device identity, syncCloudTime, bodyShape and the two mass fields are not copied, and the
     * raw bmr and fat fields are used rather than the rounding getters.
     */
    public WeightChart entityToWeightChart() {
        WeightChart chart = new WeightChart();
        chart.setWeightInfoId(id);
        chart.setWeightId(weightId);
        chart.setUserId(userId);
        chart.setWeight(weight);
        chart.setBmi(bmi);
        chart.setBmr(bmr);
        chart.setResistance(resistance);
        chart.setFat(fat);
        chart.setBone(bone);
        chart.setMuscle(muscle);
        chart.setVisceraFat(visceraFat);
        chart.setWater(water);
        chart.setKcal(kcal);
        chart.setSomaAge(somaAge);
        // Multiplying by the long 1000L widens the value before the product. For example,
        // 1,700,000,000 seconds times 1000 is 1,700,000,000,000 ms, far above the int maximum of
        // 2,147,483,647, so int arithmetic would wrap to a wrong moment. Each key builds its own
        // Date from the same value, so all the parts agree; a timeStamp of 0 yields the epoch.
        chart.setDateNum(DateUtil.parseDateNum(new Date(timeStamp * 1000L), EnumDateFormatter.DATE_NUM));
        chart.setNumYear(DateUtil.parseDateNum(new Date(timeStamp * 1000L), EnumDateFormatter.DATE_YEAR_NUM));
        chart.setNumQuarter(DateUtil.dateToNumQuarter(new Date(timeStamp * 1000L)));
        // Short.valueOf parses the formatted month text and throws NumberFormatException if
        // DateUtil returns anything that is not a decimal number in short range. The day key below
        // works the same way.
        chart.setNumMonth(Short.valueOf(DateUtil.parseDateByFormatter(new Date(timeStamp * 1000L), EnumDateFormatter.DATE_MOTH_NUM)));
        chart.setNumWeek(DateUtil.dateToNumWeek(new Date(timeStamp * 1000L)));
        chart.setNumDay(Short.valueOf(DateUtil.parseDateByFormatter(new Date(timeStamp * 1000L), EnumDateFormatter.DATE_DAY_NUM)));
        chart.setSyncCloud(syncCloud);
        chart.setDeviceVersion(deviceVersion);
        chart.setDataSource(dataSource);
        chart.setProtein(protein);
        chart.setVisfat(visfat);
        chart.setTimeStamp(timeStamp);
        return chart;
    }

    public float getBmi() {
        return bmi;
    }

    /**
     * Returns NumberUtil.toFloat(bmr, 2) rather than the field, so callers of this getter can see
     * a different value from the one stored, charted or printed by toString.
     */
    public float getBmr() {
        return NumberUtil.toFloat(this.bmr, 2);
    }

    public int getBodyShape() {
        return bodyShape;
    }

    public float getBone() {
        return bone;
    }

    public short getDataSource() {
        return dataSource;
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

    public String getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * Uses the same conversion as getBmr. Both getUploadWeightinfo and entityToWeightChart read
     * the raw fat field, not this getter.
     */
    public float getFat() {
        return NumberUtil.toFloat(this.fat, 2);
    }

    public float getFatMass() {
        return fatMass;
    }

    public long getId() {
        return id;
    }

    public int getKcal() {
        return kcal;
    }

    public float getLeanBodyMass() {
        return leanBodyMass;
    }

    public String getMacNo() {
        return macNo;
    }

    public float getMuscle() {
        return muscle;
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

    public Date getSyncCloudTime() {
        return syncCloudTime;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    /**
     * Builds the server copy of this reading: device identity, data source, weight, fat,
     * resistance and user, plus creation-time text and the raw timeStamp. The female flag comes
     * from the caller, because nothing in this record stores sex. bmi, bmr, bone, muscle, water,
     * kcal, somaAge, protein and both viscera fields are not sent.
     */
    public ServerWeightInfo getUploadWeightinfo(boolean female) {
        ServerWeightInfo uwi = new ServerWeightInfo();
        uwi.setMacNo(macNo);
        uwi.setDeviceName(deviceName);
        uwi.setDeviceNo(deviceNo);
        uwi.setDeviceUUID(deviceUUID);
        // Null or empty deviceVersion is sent as 0; any other non-numeric text makes the parse
        // throw NumberFormatException and aborts the whole build.
        uwi.setDeviceVer(StringUtil.intValue(deviceVersion, 0));
        uwi.setDataType(getDataSource());
        uwi.setWeight(weight);
        uwi.setFat(fat);
        uwi.setResistance(resistance);
        uwi.setUserId(userId);
        // The value sent depends only on the flag, never on the stored visceraFat or visfat
        // readings.
        if (female) { // 内脏脂肪：女机是100，男机是200
            uwi.setVisceraFat(100);
        } else {
            uwi.setVisceraFat(200);
        }
        // The createTime text and the raw timeStamp both come from the same seconds value, so the
        // server gets the moment in two forms; the 1000L widening matters here too.
        uwi.setCreateTime(DateUtil.parseDateByFormatter(new Date(timeStamp * 1000L), EnumDateFormatter.DATE_TIME_STR));
        uwi.setTimeStamp(timeStamp);
        return uwi;
    }

    public int getUserId() {
        return userId;
    }

    @Deprecated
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

    public boolean isSyncCloud() {
        return syncCloud;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public void setDataSource(short dataSource) {
        this.dataSource = dataSource;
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

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setFatMass(float fatMass) {
        this.fatMass = fatMass;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public void setLeanBodyMass(float leanBodyMass) {
        this.leanBodyMass = leanBodyMass;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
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

    public void setSyncCloudTime(Date syncCloudTime) {
        this.syncCloudTime = syncCloudTime;
    }

    /**
     * The conversions read timeStamp when they run and cache nothing, so a later change shows up
     * in the next chart or upload that is built.
     */
    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Deprecated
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
     * Leaves out dataSource, deviceVersion, bodyShape, leanBodyMass and fatMass, and prints the
     * raw bmr and fat rather than the getter values.
     */
    @Override
    public String toString() {
        return "WeightInfo [id=" + id + ", weightId=" + weightId + ", userId=" + userId + ", deviceNo=" + deviceNo
                + ", deviceName=" + deviceName + ", deviceUUID=" + deviceUUID + ", macNo=" + macNo + ", weight=" + weight
                + ", resistance=" + resistance + ", bmi=" + bmi + ", bmr=" + bmr + ", fat=" + fat + ", bone=" + bone
                + ", muscle=" + muscle + ", visceraFat=" + visceraFat + ", water=" + water
                + ", kcal=" + kcal + ", somaAge=" + somaAge + ", isSyncCloud=" + syncCloud
                + ", syncCloudTime=" + syncCloudTime + ", visfat=" + visfat + ",protein=" + protein
                + ",timeStamp=" + timeStamp + "]";
    }
}
