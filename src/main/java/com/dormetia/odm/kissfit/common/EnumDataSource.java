/*
 * Gives three ways of obtaining body values a short code from 0 to 2, read through getVal.
 */
package com.dormetia.odm.kissfit.common;

/**
 * How a record's body values were obtained (WeightInfo.dataSource).
 */
public enum EnumDataSource {
    TYPE_DEFAULT((short) 0),
    TYPE_YOUNG((short) 1),
    TYPE_RESISTANCE_ZERO((short) 2);

    private final short val;

    EnumDataSource(short val) {
        this.val = val;
    }

    public short getVal() {
        return val;
    }
}
