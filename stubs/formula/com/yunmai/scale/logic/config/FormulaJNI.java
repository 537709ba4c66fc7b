// Stand-in for the scale's native body-composition library, which can't be had. Published formulas:
// - fat-free mass (FFM) from impedance: Sun et al. 2003 (Am J Clin Nutr 77:331), NHANES III BIA
//   equations, men FFM = -10.68 + 0.65 H²/R + 0.26 W + 0.02 R, women -9.53 + 0.69 H²/R + 0.17 W + 0.02 R;
// - skeletal muscle mass: Janssen et al. 2000 (J Appl Physiol 89:465),
//   SM = 0.401 H²/R + 3.825 (men) - 0.071 age + 5.102;
// - body water: 73.2% of FFM (Pace & Rathbun 1945);
// - bone mineral: about 5% of FFM (ICRP Reference Man, 1975);
// - BMR: Katch-McArdle, 370 + 21.6 FFM;
// - body age: the age whose Mifflin-St Jeor BMR (1990) equals that BMR, kept within 10 years of
//   the real age.
// H height in cm, W weight in kg, R resistance in ohms; sex 1 is male. Like the scale's library, it
// hands back each figure rounded to one decimal.
package com.yunmai.scale.logic.config;

public class FormulaJNI {
    private static final float WATER_OF_FFM = 0.732f;
    private static final float BONE_OF_FFM = 0.05f;
    private static final int BODY_AGE_RANGE = 10;

    /**
     * Fat percent from the Sun et al. FFM; 0 without a resistance. version, bodyType and language
     * do not change the published equations.
     */
    public static float formFat(int height, int age, short sex, float weight, int resistance,
                                int version, int bodyType, String language) {
        if (resistance <= 0 || weight <= 0) {
            return 0;
        }
        float hr = height * height / (float) resistance;
        float ffm;
        if (sex == 1) {
            ffm = -10.68f + 0.65f * hr + 0.26f * weight + 0.02f * resistance;
        } else {
            ffm = -9.53f + 0.69f * hr + 0.17f * weight + 0.02f * resistance;
        }
        return oneDecimal((weight - ffm) / weight * 100);
    }

    /**
     * [0] fat %, [1] BMI, [2] muscle %, [3] bone kg, [4] water %, [5] BMR kcal, [6] body age.
     * FFM comes from the given fat; without fat or resistance only [1] is filled.
     */
    public static float[] formValue(int height, int age, short sex, float weight, int resistance,
                                    float fat, int version, int bodyType, String language) {
        float[] values = new float[7];
        float meters = height / 100f;
        values[1] = oneDecimal(weight / (meters * meters));
        if (fat <= 0 || resistance <= 0) {
            return values;
        }
        float ffm = weight * (1 - fat / 100);
        float muscle = 0.401f * height * height / resistance + (sex == 1 ? 3.825f : 0) - 0.071f * age + 5.102f;
        float bmr = 370 + 21.6f * ffm;
        float mifflinAtZero = 10 * weight + 6.25f * height + (sex == 1 ? 5 : -161);
        float bodyAge = (mifflinAtZero - bmr) / 5;
        values[0] = oneDecimal(fat);
        values[2] = oneDecimal(muscle / weight * 100);
        values[3] = oneDecimal(BONE_OF_FFM * ffm);
        values[4] = oneDecimal(WATER_OF_FFM * ffm / weight * 100);
        values[5] = oneDecimal(bmr);
        values[6] = oneDecimal(Math.max(age - BODY_AGE_RANGE, Math.min(age + BODY_AGE_RANGE, bodyAge)));
        return values;
    }

    private static float oneDecimal(float value) {
        return Math.round(value * 10) / 10f;
    }
}
