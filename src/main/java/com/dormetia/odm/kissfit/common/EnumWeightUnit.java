/*
 * Three weight units, each with its stored integer code and the label shown beside a value; get
 * maps a stored code back to a unit.
 */
package com.dormetia.odm.kissfit.common;

/**
 * Weight units as stored in UserBase.unit.
 */
public enum EnumWeightUnit {
    UNIT_KG(1, "kg"),
    UNIT_LB(2, "lb"),
    /**
     * NumberUtil converts kg to this unit by a factor of 2.
     */
    UNIT_JING(3, "jin");

    private final int val;
    private final String name;

    EnumWeightUnit(int val, String name) {
        this.val = val;
        this.name = name;
    }

    /**
     * Unknown values, including 0, give UNIT_KG.
     */
    public static EnumWeightUnit get(int val) {
        for (EnumWeightUnit unit : values()) {
            if (unit.val == val) {
                return unit;
            }
        }
        return UNIT_KG;
    }

    public int getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
