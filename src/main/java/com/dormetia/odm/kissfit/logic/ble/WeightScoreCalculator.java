/*
 * Scores a weight measurement against stored body-composition standards. getScore runs
 * calculateScore inside a Flowable. calculateScore looks up the muscle, bone and water standard
 * rows through queryStandard, gets the BMI and fat sub-scores from BodyCompositionFormula using
 * the user's age and sex, and sums all five plus 4. Results pass through instance fields rather
 * than return values, so each emission reads the score that the calculateScore call just before it
 * left behind. Overlapping subscriptions on one instance share those fields.
 */
package com.dormetia.odm.kissfit.logic.ble;

import android.content.Context;

import com.dormetia.odm.kissfit.common.EnumStandardDateType;
import com.dormetia.odm.kissfit.common.NumberUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.util.BodyCompositionFormula;
import com.dormetia.odm.kissfit.database.StandardDataManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightStandard;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.sql.SQLException;
import java.util.List;

/**
 * <pre>
 *     desc   : 体重得分计算
 * </pre>
 */
public class WeightScoreCalculator {
    //===============================标准值===================
    private final float bmiThreshold = 60;//BMI子项标准值
    /**
     * Like bmiThreshold above, it is used only by queryStandard: a value above it that matches no
     * standard row is looked up again at the threshold itself, so fat 72 searches for the row
     * covering 60.
     */
    private final float fatThreshold = 60;//脂肪率子项标准值
    private final float waterThreshold = 100;//水分率子项标准值
    private final float muscleThreshold = 100;//肌肉率子项标准值

    /**
     * calculateScore writes it and getScore reads it right after; it holds the five sub-scores
     * plus 4 as a float, rounded or truncated only when emitted.
     */
    private float score = 0;//体重总得分
    private float bmiScore = 0;//BMI子项总分
    private float fatScore = 0;//脂肪率子项总分
    private float waterScore = 0;//水分子项总分
    private float muscleScore = 0;//肌肉子项总分
    private float boneScore = 0;//骨量子项总分


    /**
     * Returns the first standard row of the given type whose data range holds weightVal, narrowed
     * by sex, age or body weight (kgVal) depending on the type. It returns null when nothing
     * matches or any exception is thrown. Each case only builds the where clause on qb; the query
     * that decides the result runs after the switch, so it uses whichever clause was built last,
     * the original or the threshold fallback.
     */
    private WeightStandard queryStandard(Dao<WeightStandard, Integer> standardDao, EnumStandardDateType type, UserBase userBase, float weightVal, float kgVal) {
        // Without a user, the lookup uses sex 1 and age 20.
        short sex = 1;
        int age = 20;
        if (userBase != null) {
            sex = userBase.getSex();
            age = userBase.getAge();
        }
        List<WeightStandard> weightStandards = null;
        WeightStandard weightStandard = null;
        try {
            QueryBuilder<WeightStandard, Integer> qb = standardDao.queryBuilder();
            switch (type) {
                case TYPE_FAT:
                    // Fat is the only type also bounded by age, and its lower bound is exclusive
                    // (StartData < value <= EndData), the reverse of the other types' StartData <=
                    // value < EndData.
                    qb.where().eq("Type", type.getVal()).and().eq("Sex", (int) sex)
                            .and().le("StartAge", age).and().ge("EndAge", age)//年龄范围
                            .and().lt("StartData", weightVal).and().ge("EndData", weightVal);//指标范围

                    weightStandards = standardDao.query(qb.prepare());
                    //如果体脂率大于标准上限,则选取标准范围上限的体脂率标准数据
                    if (weightVal > fatThreshold && weightStandards.size() == 0) {
                        weightStandards.clear();
                        // Clearing qb drops the first clause so that the rebuilt one replaces it
                        // instead of being added to it.
                        qb.clear();
                        qb.where().eq("Type", type.getVal()).and().eq("Sex", (int) sex)
                                .and().le("StartAge", age).and().ge("EndAge", age)//年龄范围
                                .and().le("StartData", fatThreshold).and().ge("EndData", fatThreshold);//指标范围
                    }
                    break;
                case TYPE_WATER:
                    qb.where().eq("Type", type.getVal()).and().eq("Sex", (int) sex)
                            .and().le("StartData", weightVal).and().gt("EndData", weightVal);
                    weightStandards = standardDao.query(qb.prepare());
                    //如果体水分率大于标准上限,则选取标准范围上限的水分率标准数据
                    if(weightVal > waterThreshold && weightStandards.size() == 0){
                        weightStandards.clear();
                        qb.clear();
                        qb.where().eq("Type", type.getVal()).and().eq("Sex", (int) sex)
                                .and().le("StartData", waterThreshold).and().gt("EndData", waterThreshold);
                    }
                    break;
                case TYPE_BONE:
                    // Bone is matched on two ranges at once, body weight in kg and the bone value,
                    // and has no fallback.
                    qb.where().eq("Type", type.getVal()).and().eq("Sex", (int) sex)
                            .and().le("StartWeight", kgVal).and().gt("EndWeight", kgVal)
                            .and().le("StartData", weightVal).and().gt("EndData", weightVal);
                    break;
                case TYPE_MUSCLE:
                    qb.where().eq("Type", type.getVal()).and().eq("Sex", (int) sex)
                            .and().le("StartData", weightVal).and().gt("EndData", weightVal);
                    weightStandards = standardDao.query(qb.prepare());
                    //如果肌肉率大于标准上限,则选取标准范围上限的肌肉率标准数据
                    if(weightVal > muscleThreshold && weightStandards.size() == 0){
                        weightStandards.clear();
                        qb.clear();
                        qb.where().eq("Type", type.getVal()).and().eq("Sex", (int) sex)
                                .and().le("StartData", muscleThreshold).and().gt("EndData", muscleThreshold);
                    }
                    break;
                case TYPE_BMI:
                    // BMI, protein and visceral rows are matched without sex; the visceral range
                    // includes both of its ends.
                    qb.where().eq("Type", type.getVal())
                            .and().le("StartData", weightVal).and().gt("EndData", weightVal);
                    weightStandards = standardDao.query(qb.prepare());
                    //如果BMI大于标准上限,则选取标准范围上限的BMI数据
                    if(weightVal > bmiThreshold && weightStandards.size() == 0){
                        weightStandards.clear();
                        qb.clear();
                        qb.where().eq("Type", type.getVal())
                                .and().le("StartData", bmiThreshold).and().gt("EndData", bmiThreshold);
                    }
                    break;
                case TYPE_PROTEIN:
                    // Protein is first reduced to one decimal by NumberUtil.toFloat, so the range
                    // test uses that value rather than the raw reading.
                    float protein = NumberUtil.toFloat(weightVal, 1);
                    qb.where().eq("Type", type.getVal())
                            .and().le("StartData", protein).and().gt("EndData", protein);
                    break;
                case TYPE_VISCERAL:
                    qb.where().eq("Type", type.getVal())
                            .and().le("StartData", weightVal).and().ge("EndData", weightVal);
                    break;
                default:
                    qb.where().eq("Type", type.getVal()).and().eq("Sex", (int) sex)
                            .and().le("StartData", weightVal).and().gt("EndData", weightVal);
                    weightStandards = standardDao.query(qb.prepare());
                    break;
            }
            // Runs for every type, so types that already queried inside their case query again;
            // for bone, protein and visceral this is their only query.
            weightStandards = standardDao.query(qb.prepare());
            // When several ranges hold the value, only the first row returned is used.
            weightStandard = (weightStandards != null && weightStandards.size() > 0) ? weightStandards.get(0) : null;
        } catch (Exception ex) {
        }
        return weightStandard;
    }

    /**
     * Fills the five sub-score fields and score for one measurement, passing weightVal as kgVal so
     * bone rows are chosen by body weight. userBase is read directly for BMI and fat, so the null
     * defaults in queryStandard do not apply here. Only SQLException is caught; if one is thrown,
     * fields not yet assigned keep their earlier values (zero on a new instance).
     */
    private void calculateScore(Context ctx, WeightInfo weightInfo, UserBase userBase) {
        try {
            Dao<WeightStandard, Integer> standardDao = StandardDataManager.getInstance(ctx).getWeightStandardDao();

            float bmiVal = weightInfo.getBmi();
            float fatVal = weightInfo.getFat();
            float muscleVal = weightInfo.getMuscle();
            float boneVal = weightInfo.getBone();
            float waterVal = weightInfo.getWater();
            float weightVal = weightInfo.getWeight();
            WeightStandard muscleStandard, boneStandard, waterStandard;
            // Each of the three lookups may return null when no row matches, and that result goes
            // to BodyCompositionFormula as it is.
            muscleStandard = queryStandard(standardDao, EnumStandardDateType.TYPE_MUSCLE, userBase, muscleVal, weightVal);
            boneStandard = queryStandard(standardDao, EnumStandardDateType.TYPE_BONE, userBase, boneVal, weightVal);
            waterStandard = queryStandard(standardDao, EnumStandardDateType.TYPE_WATER, userBase, waterVal, weightVal);
            bmiScore = BodyCompositionFormula.formulaBMI(ctx, bmiVal, userBase.getAge(), userBase.getSex());

            fatScore = BodyCompositionFormula.formulaFat(ctx, fatVal, userBase.getAge(), userBase.getSex());

            muscleScore = BodyCompositionFormula.formulaMuscle(muscleStandard, muscleVal, 2);

            boneScore = BodyCompositionFormula.formulaBone(boneStandard, boneVal, 2);

            waterScore = BodyCompositionFormula.formulaWater(waterStandard, waterVal, 2);
            // Sub-scores 18, 17, 20, 19 and 20 sum to 94, and the constant 4 makes score 98.
            score = bmiScore + fatScore + muscleScore + boneScore + waterScore + 4;
        } catch (SQLException ex) {
        }
    }

    /**
     * 根据用户度量值计算分数
     */
    public Flowable<Integer> getScore(final Context ctx, final WeightChart wc) {
        // The calculation runs on subscription, on whatever scheduler the caller subscribes on,
        // and emits a single value for the signed-in user.
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> e) {
                calculateScore(ctx, wc.toWeightInfo(), UserManager.getInstance().getCurrentUser());
                // Adding 0.5 before the int cast rounds a non-negative score to the nearest whole
                // number: 97.5 gives 98 and 97.4 gives 97.
                e.onNext((int) (score + 0.5f));
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 根据用户度量值计算某个用户的身体得分
     */
    public Flowable<Integer> getScore(final Context ctx, final WeightChart wc, final UserBase user) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> e) {
                calculateScore(ctx, wc.toWeightInfo(), user);
                // Unlike the other overload, this cast truncates: 97.9 gives 97.
                e.onNext((int) score);
            }
        }, BackpressureStrategy.BUFFER);
    }
}
