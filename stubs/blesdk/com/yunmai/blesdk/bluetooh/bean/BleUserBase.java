// Stand-in for the scale SDK's user bean (the SDK itself can't be had).
package com.yunmai.blesdk.bluetooh.bean;

/**
 * One user as the scale stores it: height in cm, sex 1 male, unit an EnumWeightUnit value,
 * basis weight in kg.
 */
public class BleUserBase {
    private final int userId;
    private final int height;
    private final int age;
    private final short sex;
    private final short unit;
    private final float basisWeight;

    public BleUserBase(int userId, int height, int age, short sex, short unit, float basisWeight) {
        this.userId = userId;
        this.height = height;
        this.age = age;
        this.sex = sex;
        this.unit = unit;
        this.basisWeight = basisWeight;
    }

    public int getUserId() {
        return userId;
    }

    public int getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public short getSex() {
        return sex;
    }

    public short getUnit() {
        return unit;
    }

    public float getBasisWeight() {
        return basisWeight;
    }
}
