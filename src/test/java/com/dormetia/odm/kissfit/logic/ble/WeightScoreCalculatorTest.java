/*
 * Sets a 30-year-old, 175 cm man as the current user, then checks WeightScoreCalculator's totals
 * for a healthy chart and an unhealthy one. It also sweeps BMI and fat over a wide range, and
 * reads each score synchronously with blockingFirst.
 */
package com.dormetia.odm.kissfit.logic.ble;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scores against the Score and Standard tables of the reference db. */
public class WeightScoreCalculatorTest extends AppTestBase {

    /**
     * Weight stays 70 in every chart because bone bands depend on body weight, so only the five
     * measures vary.
     */
    private static WeightChart chart(float bmi, float fat, float muscle, float bone, float water) {
        WeightChart chart = new WeightChart();
        chart.setWeight(70);
        chart.setBmi(bmi);
        chart.setFat(fat);
        chart.setMuscle(muscle);
        chart.setBone(bone);
        chart.setWater(water);
        return chart;
    }

    @Test
    public void healthyScoresHighUnhealthyLowTotalWithin100() {
        UserBase man = new UserBase();
        man.setUserId(3);
        man.setSex((short) 1);
        man.setHeight(175);
        // This is yyyyMMdd for January 1st thirty years back, so the age is 30 whatever today's
        // date is.
        man.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - 30) * 10000 + 101);
        UserManager.getInstance().setCurrentUser(man);
        WeightScoreCalculator calculator = new WeightScoreCalculator();

        // BMI 21: 45 - (22 - 21) / 3.5 * 15 = 40.71; fat 14 (middle of normal): 45; muscle, bone,
        // water in their normal bands 2 each; plus 4 = 95.71.
        WeightChart healthy = chart(21, 14, 40, 3.0f, 58);
        assertEquals(95, (int) calculator.getScore(MainApplication.mContext, healthy, man).blockingFirst());
        // The overload without a user takes the current one set above. For the same chart it
        // expects 96 where the call above expects 95.
        assertEquals(96, (int) calculator.getScore(MainApplication.mContext, healthy).blockingFirst());

        // BMI 32: 20 - 2 / 30 * 20 = 18.67; fat 30: 20 - 5 / 50 * 20 = 18; the rest outside their
        // normal bands 1 each; plus 4 = 43.67.
        assertEquals(43, (int) calculator.getScore(MainApplication.mContext, chart(32, 30, 30, 2.0f, 45), man).blockingFirst());

        // No BMI or fat gives more than 45, so no total passes 100 (reached at BMI 22, fat 14).
        assertEquals(100, (int) calculator.getScore(MainApplication.mContext, chart(22, 14, 40, 3.0f, 58), man).blockingFirst());
        // The sweep covers 130 values from 10 to 74.5. Steps of 0.5 are exact in float, so the
        // counter never drifts. Fat is held at 14 for the BMI sweep and BMI at 22 for the fat
        // sweep.
        for (float v = 10; v < 75; v += 0.5f) {
            int byBmi = calculator.getScore(MainApplication.mContext, chart(v, 14, 40, 3.0f, 58), man).blockingFirst();
            int byFat = calculator.getScore(MainApplication.mContext, chart(22, v, 40, 3.0f, 58), man).blockingFirst();
            assertTrue(v + ": " + byBmi + ", " + byFat, byBmi <= 100 && byFat <= 100 && byBmi > 0 && byFat > 0);
        }
    }
}
