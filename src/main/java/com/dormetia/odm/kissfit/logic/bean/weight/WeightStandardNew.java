/*
 * Maps one row of the StandardNew table through ORMLite: an entry with a type, name and sex, age
 * and data bounds, a title, and a short and a long text. Compared with WeightStandard, it has no
 * height, weight, index or count columns, and its fields are private, so all access goes through
 * the accessors.
 */
package com.dormetia.odm.kissfit.logic.bean.weight;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "StandardNew")
public class WeightStandardNew {

    /**
     * A primary key supplied by the row rather than generated; two objects with the same id refer
     * to one record.
     */
    @DatabaseField(columnName = "Id", id = true)
    private int id;

    @DatabaseField(columnName = "Type")
    private int type;//类型
    
    @DatabaseField(columnName = "Name")
    private String name;//标准名称

    @DatabaseField(columnName = "Sex")
    private int sex;

    @DatabaseField(columnName = "StartAge")
    private int startAge;

    @DatabaseField(columnName = "EndAge")
    private int endAge;

    /**
     * The only value range besides age. The class stores both ends as given and enforces no order
     * between them.
     */
    @DatabaseField(columnName = "StartData")
    private float startData;

    @DatabaseField(columnName = "EndData")
    private float endData;

    @DatabaseField(columnName = "Title")
    private String title;

    @DatabaseField(columnName = "BriefText")
    private String briefText;

    /**
     * The column is spelled LONGTEXT in capitals, unlike the mixed-case LongText in
     * WeightStandard. The field and its accessors keep the name longText regardless.
     */
    @DatabaseField(columnName = "LONGTEXT")
    private String longText;

    public String getBriefText() {
        return briefText;
    }

    public int getEndAge() {
        return endAge;
    }

    public float getEndData() {
        return endData;
    }

    public int getId() {
        return id;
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

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBriefText(String briefText) {
        this.briefText = briefText;
    }

    public void setEndAge(int endAge) {
        this.endAge = endAge;
    }

    public void setEndData(float endData) {
        this.endData = endData;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Wraps string values in single quotes, so a null prints as 'null', while numbers print bare.
     */
    @Override
    public String toString() {
        return "WeightStandardNew{" + "id=" + id + ", type=" + type + ", name='" + name + '\'' +
               ", sex=" + sex + ", startAge=" + startAge + ", endAge=" + endAge + ", startData=" +
               startData + ", endData=" + endData + ", title='" + title + '\'' + ", briefText='" +
               briefText + '\'' + ", longText='" + longText + '\'' + '}';
    }
}
