/*
 * Lists four body shapes, each with the integer code calculations use, a display label and a
 * colour; get turns a code back into its constant.
 */
package com.dormetia.odm.kissfit.common;

import android.graphics.Color;

/**
 * Body shapes as BodyFormula.calculateBodyShape returns them; 0 means no shape could be told.
 */
public enum EnumBodyShape {
    BODY_SHAPE_NONE(0, "--", Color.parseColor("#999999")),
    BODY_SHAPE_SPORT_THIN(1, "Athletic", Color.parseColor("#2E86DE")),
    BODY_SHAPE_STANDARD(2, "Standard", Color.parseColor("#27AE60")),
    BODY_SHAPE_LESS_FAT(3, "Slightly fat", Color.parseColor("#E67E22"));

    private final int val;
    private final String name;
    private final int color;

    EnumBodyShape(int val, String name, int color) {
        this.val = val;
        this.name = name;
        this.color = color;
    }

    /**
     * Unknown values give BODY_SHAPE_NONE.
     */
    public static EnumBodyShape get(int val) {
        for (EnumBodyShape shape : values()) {
            if (shape.val == val) {
                return shape;
            }
        }
        return BODY_SHAPE_NONE;
    }

    public int getVal() {
        return val;
    }

    public String getName() {
        // This is the display label, not the constant's Java name that name() returns.
        return name;
    }

    /**
     * Text colour (ARGB) that marks the shape.
     */
    public int getColor() {
        return color;
    }
}
