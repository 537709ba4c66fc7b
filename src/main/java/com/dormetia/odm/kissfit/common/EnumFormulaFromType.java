/*
 * Three origins of a reading, as plain constants with no value.
 */
package com.dormetia.odm.kissfit.common;

/**
 * Where a reading handed to BodyFormula.fromWeightInfo came from.
 */
public enum EnumFormulaFromType {
    FROM_OFFLINE,
    FROM_MAIN,
    FROM_INPUT
}
