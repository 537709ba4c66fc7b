/*
 * Checks WeightStandardHelper.getStandard against the reference tables one measure at a time. Each
 * case builds a user of a given sex and age, asks for the band of a value, and compares the band's
 * index, name or end. Values sit on and just past each boundary to pin down which end of a band is
 * inclusive. Values outside a table show whether the lookup is capped or finds no band.
 */
package com.dormetia.odm.kissfit.logic.standard;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.EnumStandardDateType;
import com.dormetia.odm.kissfit.logic.bean.UserBase;

import org.junit.Test;

import java.util.Calendar;

import static com.dormetia.odm.kissfit.common.EnumStandardDateType.*;
import static org.junit.Assert.assertEquals;

/** Band edges and thresholds against the reference db (src/main/assets/xmstandarddata.sql). */
public class WeightStandardHelperTest extends AppTestBase {

    /**
     * Height is fixed at 170. The birthday is today moved back by age years, so the user has just
     * turned that age.
     */
    private static UserBase user(int sex, int age) {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -age);
        UserBase user = new UserBase();
        user.setSex((short) sex);
        user.setHeight(170);
        // Calendar months count from 0, hence the +1: the 5th of March gives year * 10000 + 305.
        user.setBirthday(born.get(Calendar.YEAR) * 10000 + (born.get(Calendar.MONTH) + 1) * 100
                + born.get(Calendar.DAY_OF_MONTH));
        return user;
    }

    /**
     * Each lookup uses a fresh helper. The tests read index 0 as no band found.
     */
    private static int index(EnumStandardDateType type, UserBase user, float value, float weight) {
        return new WeightStandardHelper(MainApplication.mContext).getStandard(type, user, value, weight).getIndex();
    }

    @Test
    public void fatBandsBySexAndAge() {
        UserBase man = user(1, 30);
        // (StartData, EndData]: 20 is still normal for a man of 30, just above is the next band.
        assertEquals(2, index(TYPE_FAT, man, 20, 70));
        assertEquals(3, index(TYPE_FAT, man, 20.5f, 70));
        assertEquals("Normal", new WeightStandardHelper(MainApplication.mContext)
                .getStandard(TYPE_FAT, man, 15, 70).getName());
        assertEquals(4, index(TYPE_FAT, man, 65, 70));          // above the table: looked up at 60
        assertEquals(0, index(TYPE_FAT, man, 0, 70));           // no band: empty standard
        assertEquals(2, index(TYPE_FAT, user(1, 45), 21, 70));  // 40..59: normal to 22
        assertEquals(1, index(TYPE_FAT, user(2, 30), 21, 70));  // women: normal from 21 (exclusive)
        assertEquals(2, index(TYPE_FAT, user(2, 30), 21.5f, 70));
        assertEquals(2, index(TYPE_FAT, user(1, 15), 20, 70));  // under 18 read as 18
        // Only the end of the visceral upper-limit band is compared, with a value of 0: it is 20
        // for a man of 30 and 34 for a woman of 45.
        assertEquals(20f, new WeightStandardHelper(MainApplication.mContext)
                .getStandard(TYPE_GETMAXVISCERAL, man, 0, 70).getEndData(), 0);
        assertEquals(34f, new WeightStandardHelper(MainApplication.mContext)
                .getStandard(TYPE_GETMAXVISCERAL, user(2, 45), 0, 70).getEndData(), 0);
    }

    @Test
    public void bmiProteinAndVisceralEdges() {
        UserBase man = user(1, 30);
        assertEquals(1, index(TYPE_BMI, man, 18.4f, 70));
        assertEquals(2, index(TYPE_BMI, man, 25, 70));          // both ends inclusive, first row wins
        assertEquals(3, index(TYPE_BMI, man, 25.1f, 70));
        assertEquals(5, index(TYPE_BMI, man, 70, 70));          // above the table: looked up at 60
        assertEquals(1, index(TYPE_PROTEIN, man, 15.9f, 70));   // [StartData, EndData)
        assertEquals(2, index(TYPE_PROTEIN, man, 16, 70));
        assertEquals(3, index(TYPE_PROTEIN, man, 20, 70));
        // For visceral fat, 9 is the last value of band 2 and 10 the first of band 3. Unlike BMI
        // and fat, 31 is not capped: it lies past the top band and finds no band.
        assertEquals(2, index(TYPE_VISCERAL, man, 9, 70));
        assertEquals(3, index(TYPE_VISCERAL, man, 10, 70));
        assertEquals(4, index(TYPE_VISCERAL, man, 30, 70));
        assertEquals(0, index(TYPE_VISCERAL, man, 31, 70));
    }

    @Test
    public void muscleWaterAndBoneEdges() {
        UserBase man = user(1, 30);
        UserBase woman = user(2, 30);
        assertEquals(2, index(TYPE_MUSCLE, man, 43.5f, 70));
        assertEquals(3, index(TYPE_MUSCLE, man, 43.6f, 70));
        assertEquals(3, index(TYPE_MUSCLE, man, 120, 70));      // above 100: looked up at 100
        assertEquals(3, index(TYPE_MUSCLE, woman, 40, 70));
        assertEquals(2, index(TYPE_WATER, woman, 60, 70));
        assertEquals(3, index(TYPE_WATER, woman, 60.1f, 70));
        assertEquals(3, index(TYPE_WATER, woman, 150, 70));
        // 60.1 is band 3 for a woman of 30 but still normal for a man, so the water limits depend
        // on sex.
        assertEquals(2, index(TYPE_WATER, man, 60.1f, 70));
        // Bone bands depend on body weight: 3.5 kg is normal at 70 kg, high at 60 kg.
        assertEquals(1, index(TYPE_BONE, man, 2.6f, 70));
        assertEquals(2, index(TYPE_BONE, man, 2.7f, 70));
        assertEquals(2, index(TYPE_BONE, man, 3.5f, 70));
        assertEquals(3, index(TYPE_BONE, man, 3.5f, 60));
    }

    @Test
    public void bmrAndBodyAgeNeedNoTable() {
        // BMR band by sex and age, both ends inclusive: men 40..59 5.5..27.0.
        assertEquals(2, index(TYPE_BMR, user(1, 45), 27.0f, 70));
        assertEquals(3, index(TYPE_BMR, user(1, 45), 27.1f, 70));
        // The same 27.0 is band 3 for a man of 30, so his BMR band ends lower than for ages 40 to
        // 59.
        assertEquals(3, index(TYPE_BMR, user(1, 30), 27.0f, 70));
        assertEquals(2, index(TYPE_BMR, user(2, 30), 10f, 70));
        // Band 3 is given both below the normal range here (9.9) and above it (27.1 for the man),
        // so the index alone does not tell high from low.
        assertEquals(3, index(TYPE_BMR, user(2, 30), 9.9f, 70));
        // Body age against the real age: older 3, same 2, younger 1.
        assertEquals(3, index(TYPE_SOMEAGE, user(1, 25), 30, 70));
        assertEquals(2, index(TYPE_SOMEAGE, user(1, 25), 25, 70));
        assertEquals(1, index(TYPE_SOMEAGE, user(1, 25), 20, 70));
    }
}
