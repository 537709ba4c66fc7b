/*
 * Maps one row of the Standard table through ORMLite: an entry with a type, name and sex, start
 * and end bounds for age, height, data and weight, an index and count, and a short and a long
 * text. Its fields are public and also have getters and setters, so callers can read or write
 * either way with the same effect. The class itself computes nothing.
 */
package com.dormetia.odm.kissfit.logic.bean.weight;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 体重标准Bean
 */
@DatabaseTable(tableName = "Standard")
public class WeightStandard {

    /**
     * A primary key taken from the row, not generated; a second object with the same id refers to
     * the same record.
     */
    @DatabaseField(columnName = "Id", id = true)
    public int id;

    @DatabaseField(columnName = "Type")
    public int type;

    @DatabaseField(columnName = "Name")
    public String name;

    @DatabaseField(columnName = "Sex")
    public int sex;

    /**
     * Bounds are stored as given. Nothing here requires the start not to exceed the end, and the
     * class holds no rule on whether ends are inclusive.
     */
    @DatabaseField(columnName = "StartAge")
    public int startAge;

    @DatabaseField(columnName = "EndAge")
    public int endAge;

    @DatabaseField(columnName = "StartHeight")
    public int startHeight;

    @DatabaseField(columnName = "EndHeight")
    public int endHeight;

    @DatabaseField(columnName = "StartData")
    public float startData;

    @DatabaseField(columnName = "EndData")
    public float endData;

    /**
     * Index and Count are column names spelled like SQL words. Because the mapping goes by
     * columnName, the Java names index and count can change without touching the table.
     */
    @DatabaseField(columnName = "Index")
    public int index;

    @DatabaseField(columnName = "Count")
    public int count;

    @DatabaseField(columnName = "StartWeight")
    public float startWeight;

    @DatabaseField(columnName = "EndWeight")
    public float endWeight;

    /**
     * Both texts are null when the row holds no value. toString prints them in full, so long
     * entries make long log lines.
     */
    @DatabaseField(columnName = "BriefText")
    public String briefText;

    @DatabaseField(columnName = "LongText")
    public String longText;

    public String getBriefText() {
        return briefText;
    }

    public int getCount() {
        return count;
    }

    public int getEndAge() {
        return endAge;
    }

    public float getEndData() {
        return endData;
    }

    public int getEndHeight() {
        return endHeight;
    }

    public float getEndWeight() {
        return endWeight;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getLongText() {
        return longText;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public int getStartAge() {
        return startAge;
    }

    public float getStartData() {
        return startData;
    }

    public int getStartHeight() {
        return startHeight;
    }

    public float getStartWeight() {
        return startWeight;
    }

    public int getType() {
        return type;
    }

    public void setBriefText(String briefText) {
        this.briefText = briefText;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndAge(int endAge) {
        this.endAge = endAge;
    }

    public void setEndData(float endData) {
        this.endData = endData;
    }

    public void setEndHeight(int endHeight) {
        this.endHeight = endHeight;
    }

    public void setEndWeight(float endWeight) {
        this.endWeight = endWeight;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStartAge(int startAge) {
        this.startAge = startAge;
    }

    public void setStartData(float startData) {
        this.startData = startData;
    }

    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    public void setStartWeight(float startWeight) {
        this.startWeight = startWeight;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Uses field names as labels, unlike WeightScore, which labels its values with column names.
     */
    @Override
    public String toString() {
        return "WeightStandard [id=" + id + ", type=" + type + ", name=" + name + ", sex=" + sex
                + ", startAge=" + startAge + ", endAge=" + endAge + ", startHeight=" + startHeight
                + ", endHeight=" + endHeight + ", startData=" + startData + ", endData=" + endData
                + ", index=" + index + ", count=" + count + ", startWeight=" + startWeight
                + ", endWeight=" + endWeight + ", briefText=" + briefText + ", longText=" + longText
                + "]";
    }

}
