/*
 * Maps one row of the Score table through ORMLite: an entry with a type, name and sex, start and
 * end pairs for age, height, data and weight, and mark-related values. The class only stores and
 * returns values. It checks no range and computes no score, and ORMLite reads and writes every
 * column directly into the fields.
 */
package com.dormetia.odm.kissfit.logic.bean.weight;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No constructor is declared, so ORMLite builds rows with the implicit no-argument one. Adding a
 * constructor with parameters would remove it unless a no-argument one is also written.
 */
@DatabaseTable(tableName = "Score")
public class WeightScore {
    /**
     * With id = true, this is a primary key that the row supplies. ORMLite does not generate it,
     * so two objects with the same id map to the same row.
     */
    @DatabaseField(id = true, columnName = "Id")
    private int id;
    @DatabaseField(columnName = "Type")
    private int type;
    @DatabaseField(columnName = "Name")
    private String name;
    @DatabaseField(columnName = "Sex")
    private int sex;
    /**
     * Each Start/End pair is stored as given. Nothing here requires the start to be below the end
     * or makes an end inclusive or exclusive.
     */
    @DatabaseField(columnName = "StartAge")
    private int startAge;
    @DatabaseField(columnName = "EndAge")
    private int endAge;
    @DatabaseField(columnName = "StartHeight")
    private int startHeight;
    @DatabaseField(columnName = "EndHeight")
    private int endHeight;
    @DatabaseField(columnName = "StartData")
    private float startData;
    @DatabaseField(columnName = "EndData")
    private float endData;
    /**
     * ORMLite maps fields directly, so the getSIndex and setSIndex names do not affect the SIndex
     * column. Because columnName is fixed, renaming the field changes only the Java name.
     */
    @DatabaseField(columnName = "SIndex")
    private int sIndex;
    @DatabaseField(columnName = "Scount")
    private int scount;
    @DatabaseField(columnName = "StartWeight")
    private float startWeight;
    @DatabaseField(columnName = "EndWeight")
    private float endWeight;
    @DatabaseField(columnName = "Mark") // 实际标准得分
    private float mark;
    @DatabaseField(columnName = "SubMark")
    private float subMark;
    @DatabaseField(columnName = "MarkIndex")
    private int markIndex;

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

    public float getMark() {
        return mark;
    }

    public int getMarkIndex() {
        return markIndex;
    }

    public String getName() {
        return name;
    }

    public int getSIndex() {
        return sIndex;
    }

    public int getScount() {
        return scount;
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

    public float getSubMark() {
        return subMark;
    }

    public int getType() {
        return type;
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

    public void setMark(float mark) {
        this.mark = mark;
    }

    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSIndex(int sIndex) {
        this.sIndex = sIndex;
    }

    public void setScount(int scount) {
        this.scount = scount;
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

    public void setSubMark(float subMark) {
        this.subMark = subMark;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Labels each value with its column name rather than its field name, so the output lines up
     * with rows in the Score table.
     */
    @Override
    public String toString() {
        return "WeightScore [Id=" + id + ", Type=" + type + ", Name=" + name + ", Sex=" + sex
                + ", StartAge=" + startAge + ", EndAge=" + endAge + ", StartHeight=" + startHeight
                + ", EndHeight=" + endHeight + ", StartData=" + startData + ", EndData="
                + endData + ", SIndex=" + sIndex + ", Scount=" + scount + ", StartWeight="
                + startWeight + ", EndWeight=" + endWeight + ", Mark=" + mark
                + ", SubMark=" + subMark + ", MarkIndex=" + markIndex + "]";
    }


}
