/*
 * Checks how BodyFormula turns a scale reading into a WeightInfo for a user, and checks its
 * separate protein, visceral-fat, BMR and body-shape formulas. Each test builds a user, which also
 * becomes UserManager's current user, then runs a WeightData through fromWeightInfo with
 * FROM_MAIN. The result's data source tells which path was taken: full figures, young, or no
 * usable resistance or fat.
 */
package com.dormetia.odm.kissfit.common;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightData;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Expected figures are worked by hand from BodyFormula and FormulaJNI's published equations, which FormulaJNI rounds to one decimal. */
public class BodyFormulaTest extends AppTestBase {

    /** A user of the given sex, age (years) and height, made the current user. */
    private static UserBase user(int sex, int age, int height) {
        // The birthday is today moved back age years, so the user has just turned that age; id 7
        // and unit 1 are the same for every user built here.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -age);
        UserBase user = new UserBase();
        user.setUserId(7);
        user.setSex((short) sex);
        user.setHeight(height);
        user.setUnit((short) 1);
        user.setBirthday(DateUtil.getDateNum(born.getTime()));
        // calculateBodyShape gets no user argument, which is why one test calls this helper only
        // to set the current user before it.
        UserManager.getInstance().setCurrentUser(user);
        return user;
    }

    private static WeightInfo weigh(UserBase user, float kg, int ohm, int version, float fat) {
        WeightData data = new WeightData();
        data.setUserId(user.getUserId());
        data.setWeight(kg);
        data.setResistance(ohm);
        data.setScaleDevicesVer(version);
        data.setFat(fat);
        // A fixed time, so the timestamp check below can expect exactly 1700000000 seconds.
        data.setCreateTime(new Date(1700000000000L));
        return BodyFormula.fromWeightInfo(user, data, EnumFormulaFromType.FROM_MAIN);
    }

    @Test
    public void fullReadingFromScaleFat() {
        // Male, 18 (the first adult age), 175 cm, 70 kg, 500 ohm, scale fat 22 %: FFM 54.6 kg.
        WeightInfo info = weigh(user(1, 18, 175), 70, 500, 30, 22);
        // An adult with resistance and a scale fat inside its band takes the default source and
        // keeps the scale's 22 %.
        assertEquals(EnumDataSource.TYPE_DEFAULT.getVal(), info.getDataSource());
        assertEquals(22f, info.getFat(), 0.001);
        assertEquals(22.9f, info.getBmi(), 0.001);             // 70 / 1.75^2 = 22.857
        assertEquals(1549.4f, info.getBmr(), 0.001);           // 370 + 21.6 * 54.6
        assertEquals(57.1f, info.getWater(), 0.001);           // 0.732 * 54.6 / 70
        assertEquals(2.7f, info.getBone(), 0.001);             // 5 % of FFM
        assertEquals(46.0f, info.getMuscle(), 0.001);          // Janssen SM / weight
        assertEquals(28, info.getSomaAge());                   // Mifflin age 49.9, held to 18 + 10
        assertEquals(17.03f, info.getProtein(), 0.001);        // 18 - (0.9^0.25)
        assertEquals(11, info.getVisfat());                    // (22 - 20) / 1.1 + 9.5, normal band ends at 20
        // 70 * 0.22 = 15.4 kg of fat, and 70 - 15.4 = 54.6 kg of lean mass, the FFM the other
        // figures are worked from.
        assertEquals(15.4f, info.getFatMass(), 0.001);
        assertEquals(54.6f, info.getLeanBodyMass(), 0.001);
        assertEquals(500, info.getResistance());
        assertEquals(100, info.getVisceraFat());               // FROM_MAIN
    }

    @Test
    public void fatBandLimitsAndRecalculation() {
        UserBase man = user(1, 30, 175);
        // Version 30 keeps the scale's fat within 5..75 inclusive; outside it, and below version 30
        // always, fat comes from the resistance (Sun: FFM 57.33 kg of 70 -> 18.1 %).
        assertEquals(5f, weigh(man, 70, 500, 30, 5).getFat(), 0.001);
        assertEquals(75f, weigh(man, 70, 500, 30, 75).getFat(), 0.001);
        assertEquals(18.1f, weigh(man, 70, 500, 30, 4.9f).getFat(), 0.001);
        assertEquals(18.1f, weigh(man, 70, 500, 30, 80).getFat(), 0.001);
        assertEquals(18.1f, weigh(man, 70, 500, 20, 22).getFat(), 0.001);
        // A computed fat of 0.2 % (60 kg, 170 cm, 400 ohm) or 77 % is no valid fat.
        WeightInfo low = weigh(user(1, 30, 170), 60, 400, 20, 0);
        assertEquals(0f, low.getFat(), 0);
        assertEquals(EnumDataSource.TYPE_RESISTANCE_ZERO.getVal(), low.getDataSource());
        assertEquals(0f, weigh(user(2, 30, 100), 250, 800, 20, 0).getFat(), 0);
    }

    @Test
    public void youngOrNoResistanceKeepsOnlyBmi() {
        // 17 is below the adult age of 18, so only BMI and weight survive; the sum below checks
        // that every other figure is zero at once.
        WeightInfo young = weigh(user(1, 17, 175), 70, 500, 30, 22);
        assertEquals(EnumDataSource.TYPE_YOUNG.getVal(), young.getDataSource());
        assertEquals(22.9f, young.getBmi(), 0.001);
        assertEquals(0f, young.getFat() + young.getBmr() + young.getMuscle() + young.getWater()
                + young.getBone() + young.getProtein() + young.getVisfat() + young.getResistance(), 0);
        assertEquals(70f, young.getWeight(), 0);

        // Adult with a valid scale fat but no resistance.
        WeightInfo noOhm = weigh(user(1, 30, 175), 70, 0, 30, 22);
        assertEquals(EnumDataSource.TYPE_RESISTANCE_ZERO.getVal(), noOhm.getDataSource());
        assertEquals(0f, noOhm.getFat(), 0);
        assertEquals(22.9f, noOhm.getBmi(), 0.001);
        // The timestamp is the createTime of 1700000000000 ms given in seconds.
        assertEquals(1700000000, noOhm.getTimeStamp());
    }

    @Test
    public void proteinVisceralFatBmrAndBodyShape() {
        // Protein: 18 plus the cube root of (22 - bmi), or minus the 4th root of (bmi - 22), within +-2.5.
        assertEquals(18f, BodyFormula.calcProtein(22, 70), 0.001);
        // bmi 38: 16^(1/4) = 2, so 18 - 2; bmi 14: the cube root of 8 = 2, so 18 + 2; bmi 200 and
        // 0 give roots of about 3.65 and 2.8, held to the 2.5 limit.
        assertEquals(16f, BodyFormula.calcProtein(38, 70), 0.001);
        assertEquals(20f, BodyFormula.calcProtein(14, 70), 0.001);
        assertEquals(15.5f, BodyFormula.calcProtein(200, 70), 0.001);
        assertEquals(20.5f, BodyFormula.calcProtein(0, 70), 0.001);

        // Visceral fat: (fat - max) / 1.1 above the max, / 1.4 (men) or / 1.8 (women) below; + 9.5; 1..30.
        assertEquals(14, BodyFormula.getVisFat(25, 20, 1));
        assertEquals(6, BodyFormula.getVisFat(16, 20, 1));
        assertEquals(7, BodyFormula.getVisFat(16, 20, 2));
        assertEquals(30, BodyFormula.getVisFat(80, 20, 1));
        assertEquals(1, BodyFormula.getVisFat(0, 20, 2));

        // BMR: Mifflin-St Jeor, cut to whole hundreds above 100.
        assertEquals(1600, BodyFormula.getBmr(user(1, 30, 175), 70));  // 1648.75
        assertEquals(1400, BodyFormula.getBmr(user(2, 30, 175), 70));  // 1482.75
        // Age 0, height 0 and 3 kg give 30 + 5 = 35, which is not above 100 and so stays as it is.
        assertEquals(35, BodyFormula.getBmr(user(1, 0, 0), 3));        // 30 + 5

        // Body shape as the screens ask for it (fat first): fat band 1 -> 1, 2 -> 2, 3 and 4 -> 3.
        user(1, 30, 175);
        // Each call passes fat first, then weight; a fat of 0 gives shape 0, no band.
        assertEquals(1, BodyFormula.calculateBodyShape(6, 70));
        assertEquals(2, BodyFormula.calculateBodyShape(20, 70));
        assertEquals(3, BodyFormula.calculateBodyShape(22, 70));
        assertEquals(3, BodyFormula.calculateBodyShape(40, 70));
        assertEquals(0, BodyFormula.calculateBodyShape(0, 70));
    }
}
