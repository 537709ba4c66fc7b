/*
 * Ten kinds of reference band, each tied to a fixed integer from 1 to 10.
 */
package com.dormetia.odm.kissfit.common;

/**
 * Kinds of reference band; getVal is the Type column of the Standard table.
 */
public enum EnumStandardDateType {
    TYPE_BMI(1),
    TYPE_FAT(2),
    TYPE_MUSCLE(3),
    TYPE_WATER(4),
    TYPE_BONE(5),
    TYPE_PROTEIN(6),
    TYPE_VISCERAL(7),
    TYPE_BMR(8),
    TYPE_GETMAXVISCERAL(9),
    TYPE_SOMEAGE(10);

    private final int val;

    EnumStandardDateType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
