/*
 * Plain holder of four contact strings filled through setters; it has no logic, and every field
 * stays null until set, so readers must cope with null.
 */
package com.dormetia.odm.kissfit.logic.bean;

/**
 * The maker's contact details shown on the About screen.
 */
public class AboutInfo {

    private String corporation;
    private String description;
    private String name;
    private String telNo;

    public String getCorporation() {
        return corporation;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getTelNo() {
        return telNo;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }
}
