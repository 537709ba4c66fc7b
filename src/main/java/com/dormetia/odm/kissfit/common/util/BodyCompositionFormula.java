/*
 * Turns body measurements into scores. formulaBMI and formulaFat look up one banded WeightScore
 * row in the standard-data database by sex, type, age and measured value, then interpolate a score
 * inside that band through distanceToBound. The other three formulas do no lookup and go through
 * adjustForStandard, which halves a value unless the given WeightStandard has index 2. A database
 * error or a missing row yields 0.
 */
package com.dormetia.odm.kissfit.common.util;

import android.content.Context;

import com.dormetia.odm.kissfit.common.EnumStandardDateType;
import com.dormetia.odm.kissfit.database.StandardDataManager;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightScore;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightStandard;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class BodyCompositionFormula {
    /**
     * Measures from weight to the band edge that markIndex selects: the upper edge for mark
     * indices up to 3, the lower edge above that.
     */
    private static float distanceToBound(WeightScore weightScore, float weight) {
        if (weightScore.getMarkIndex() <= 3) {
            return weightScore.getEndData() - weight;
        }
        return weight - weightScore.getStartData();
    }

    /**
     * Returns 0 when weight is 0 or no standard is given. For water, muscle and bone the value is
     * halved unless the standard's index is 2, so 40 becomes 20 at index 1; the default branch
     * returns value unchanged.
     */
    private static float adjustForStandard(WeightStandard weightStandard, EnumStandardDateType enumStandardDateType, float weight, float value) {
        if (weight == 0.0f || weightStandard == null) {
            return 0.0f;
        }
        int index = weightStandard.getIndex();
        switch (enumStandardDateType) {
            case TYPE_WATER:
            case TYPE_MUSCLE:
            case TYPE_BONE:
                if (index != 2) {
                    value -= 0.5f * value;
                }
                return value;
            default:
                return value;
        }
    }

    public static float formulaBMI(Context context, float weight, int age, int sex) {
        float bmi = 0.0f;
        try {
            Dao<WeightScore, Integer> weightScorDao = StandardDataManager.getInstance(context).getScoreDao();
            QueryBuilder<WeightScore, Integer> weightScoreQb = weightScorDao.queryBuilder();
            // Bands are half-open (StartAge <= age < EndAge, StartData <= weight < EndData), so a
            // matching row has EndData above StartData and the division below is never by zero.
            weightScoreQb.where().eq("Sex", sex).and().eq("Type", 1).and().le("StartAge", age).and().gt("EndAge", age).and().le("StartData", weight).and().gt("EndData", weight);
            List<WeightScore> list = weightScorDao.query(weightScoreQb.prepare());
            if (list == null || list.size() <= 0) {
                return 0.0f;
            }
            WeightScore score = list.get(0);
            float subMark = score.getSubMark();
            // Example: band 18 to 24, weight 20, markIndex 2, mark 30 and subMark 100 give a
            // distance of 4, so the result is 100 - (4 / 6) * 30 = 80.
            bmi = subMark - ((distanceToBound(score, weight) / (score.getEndData() - score.getStartData())) * score.getMark());
            return bmi;
        } catch (SQLException e) {
        }
        return bmi;
    }

    public static float formulaMuscle(WeightStandard weightStandard, float muscle, float weight) {
        // muscle fills adjustForStandard's weight slot and weight fills its value slot, so the
        // result is 0 when muscle is 0 and otherwise weight, possibly halved.
        return adjustForStandard(weightStandard, EnumStandardDateType.TYPE_MUSCLE, muscle, weight);
    }

    public static float formulaWater(WeightStandard weightStandard, float water, float weight) {
        return adjustForStandard(weightStandard, EnumStandardDateType.TYPE_WATER, water, weight);
    }

    public static float formulaFat(Context context, float weight, int age, int sex) {
        float result = 0.0f;
        try {
            Dao<WeightScore, Integer> weightScorDao = StandardDataManager.getInstance(context).getScoreDao();
            QueryBuilder<WeightScore, Integer> weightScoreQb = weightScorDao.queryBuilder();
            // Uses the same band lookup and interpolation as formulaBMI, but on Type 2 rows.
            weightScoreQb.where().eq("Sex", sex).and().eq("Type", 2).and().le("StartAge", age).and().gt("EndAge", age).and().le("StartData", weight).and().gt("EndData", weight);
            List<WeightScore> list = weightScorDao.query(weightScoreQb.prepare());
            if (list == null || list.size() <= 0) {
                return 0.0f;
            }
            WeightScore score = list.get(0);
            float subMark = score.getSubMark();
            result = subMark - ((distanceToBound(score, weight) / (score.getEndData() - score.getStartData())) * score.getMark());
            return result;
        } catch (SQLException e) {
        }
        return result;
    }

    public static float formulaBone(WeightStandard weightStandard, float bone, float weight) {
        return adjustForStandard(weightStandard, EnumStandardDateType.TYPE_BONE, bone, weight);
    }
}
