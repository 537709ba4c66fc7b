/*
 * Plain holder for one list row whose meaning depends on viewType: title serves a header row,
 * while weight and id serve a weighing row. Fields that the row type does not use keep their
 * defaults of 0 or null.
 */
package com.dormetia.odm.kissfit.logic.bean;

/**
 * One row of the weight history list: a day header (viewType 1) or a weighing (viewType 2, weight
 * in kg).
 */
public class WeightListItem {

    /**
     * Only 1 and 2 are described; nothing here checks the value.
     */
    private int viewType;
    /**
     * Milliseconds.
     */
    private long date;
    /**
     * Header text.
     */
    private String title;
    private float weight;
    /**
     * The weighing's timestamp in seconds.
     */
    private int id;

    public long getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getViewType() {
        return viewType;
    }

    public float getWeight() {
        return weight;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
