/*
 * Classifies body measurements by looking them up in the WeightStandard table through ORMLite.
 * Each row gives a StartData to EndData range for one measure type, usually for one sex and
 * sometimes for an age or weight band. getStandard returns the first row whose range holds the
 * value, or a blank WeightStandard if none does. BMR values and age comparisons are rated in code
 * instead, with status indexes and names taken from the static maps. getTypeList returns, for a
 * measure type, each row's status index mapped to its EndData. The database helper is fetched
 * lazily on the first query.
 */
package com.dormetia.odm.kissfit.logic.standard;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dormetia.odm.kissfit.common.EnumStandardDateType;
import com.dormetia.odm.kissfit.database.StandardDataManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightStandard;
import com.dormetia.qingling.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeightStandardHelper {

    /**
     * Static and shared by every instance; each constructor refills the same keys from the
     * resources of the context it was given. The keys are the status indexes later stored with
     * setIndex.
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, String> statusNames = new HashMap<Integer, String>();
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, String> bodyStatusNames = new HashMap<Integer, String>();
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, String> bmiStatusNames = new HashMap<Integer, String>();
    private Context context = null;
    private StandardDataManager dbHelper = null;

    /**
     * When a value above one of these thresholds matches no row, getStandard looks up the
     * threshold instead, so very high values get the band that holds the threshold.
     */
    private final float bmiThreshold = 60;
    private final float fatThreshold = 60;
    private final float waterThreshold = 100;
    private final float muscleThreshold = 100;
    private final float boneThreshold = 10;

    public WeightStandardHelper(Context context) {
        this.context = context;
        initStatusNames();
    }

    private void initStatusNames() {
        bmiStatusNames.put(1, context.getResources().getString(R.string.bmireduceb));
        bmiStatusNames.put(2, context.getResources().getString(R.string.listStatusNormal));
        bmiStatusNames.put(3, context.getResources().getString(R.string.bmincreasec));
        bmiStatusNames.put(4, context.getResources().getString(R.string.bmifat));
        bmiStatusNames.put(5, context.getResources().getString(R.string.bmiveryfat));
        statusNames.put(1, context.getResources().getString(R.string.bmireduced));
        statusNames.put(2, context.getResources().getString(R.string.listStatusNormal));
        statusNames.put(3, context.getResources().getString(R.string.bmincreased));
        bodyStatusNames.put(1, context.getResources().getString(R.string.bmireducec));
        bodyStatusNames.put(2, context.getResources().getString(R.string.bminormalb));
        bodyStatusNames.put(3, context.getResources().getString(R.string.bmireducec));
    }

    /**
     * Gives status index 2 for equal ages, 3 when the standard age is higher and 1 when it is
     * lower: a value of 30 against a real age of 25 gives index 3 and the name stored under key 3.
     */
    private void setStatusByComparison(WeightStandard info, int standardAge, int realAge) {
        int index = 2;
        if (standardAge == realAge) {
            index = 2;
        } else if (standardAge > realAge) {
            index = 3;
        } else {
            index = 1;
        }
        info.setIndex(index);
        if (statusNames.containsKey(index))
            info.setName(statusNames.get(index));
        else
            info.setName(context.getResources().getString(R.string.listStatusNormal));
    }

    /**
     * Fetched on first use, so building a helper does not touch the database.
     */
    private StandardDataManager getDbHelper() {
        if (dbHelper == null)
            dbHelper = StandardDataManager.getInstance(context);
        return dbHelper;
    }


    /**
     * Picks an inclusive range by sex (1, or any other value) and age band (up to 39, 40 to 59, 60
     * and over). A value inside the range sets index 2 and returns true; any other value sets
     * index 3 and returns false. Example: sex 1, age 45 and value 28 use the range 5.5 to 27, so
     * the result is index 3 and false.
     */
    public boolean calcBmr(WeightStandard info, float bmrValue, int age, short sex) {
        float minBmr = 0;
        float maxBmr = 0;
        boolean isOk;

        if (sex == 1)
        {
            if (age <= 39) {
                minBmr = 5.0f;
                maxBmr = 26.0f;
            } else if (age <= 59) {
                minBmr = 5.5f;
                maxBmr = 27.0f;
            } else {
                minBmr = 6.5f;
                maxBmr = 29.0f;
            }
        } else {
            if (age <= 39) {
                minBmr = 10.0f;
                maxBmr = 39.0f;
            } else if (age <= 59) {
                minBmr = 10.5f;
                maxBmr = 40.0f;
            } else {
                minBmr = 11.0f;
                maxBmr = 41.0f;
            }
        }

        if (minBmr <= bmrValue && bmrValue <= maxBmr) {
            isOk = true;
            info.setIndex(2);
            info.setName(bodyStatusNames.get(2));
        } else {
            isOk = false;
            info.setIndex(3);
            info.setName(bodyStatusNames.get(3));
        }
        return isOk;
    }


    /**
     * Without a profile, the lookup uses sex 1 and age 20. Each case adds its filters to one query
     * builder, and most leave the query to run once at the end. The BMR and age-comparison cases
     * return early without querying. A blank WeightStandard comes back when no row matches or any
     * exception is thrown.
     */
    public WeightStandard getStandard(EnumStandardDateType stype, UserBase profile, float value, float weight) {
        WeightStandard standard = new WeightStandard();
        short sex = 1;
        int age = 20;
        if (profile != null) {
            sex = profile.getSex();
            age = profile.getAge();
        }
        // 年龄小于18岁或超过120岁时，取18岁
        if (age < 18 || age > 120)
            age = 18;
        // 性别超出范围时，取0
        if (sex < 0 || sex > 3)
            sex = 0;
        List<WeightStandard> listStandard = null;
        try {
            Dao<WeightStandard, Integer> weightStandardDao = getDbHelper().getWeightStandardDao();
            QueryBuilder<WeightStandard, Integer> queryBuilder = weightStandardDao.queryBuilder();

            // Range tests differ by type: most use StartData < value <= EndData, protein uses
            // StartData <= value < EndData, and visceral and BMI include both ends.
            switch (stype) {
                case TYPE_FAT: {
                    queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                            .le("StartAge", age).and().ge("EndAge", age).and().lt("StartData", value).and()
                            .ge("EndData", value);
                    // This query only feeds the empty-result test below; its rows are replaced by
                    // the shared query at the end.
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    //list为0时
                    // The first query found nothing and the value is above the threshold, so the
                    // query is rebuilt for the threshold. The shared query at the end of the
                    // method runs this rebuilt version.
                    if(value > fatThreshold && listStandard.size() == 0){
                        listStandard.clear();
                        queryBuilder.clear();
                        queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                                .le("StartAge", age).and().ge("EndAge", age).and().lt("StartData", fatThreshold).and()
                                .ge("EndData", fatThreshold);
                    }
                    break;
                }
                case TYPE_WATER: {
                    queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                            .lt("StartData", value).and().ge("EndData", value);
                    listStandard = weightStandardDao.query(queryBuilder.prepare());

                    //list为0时
                    if(value > waterThreshold && listStandard.size() == 0){
                        // Same fallback as fat: a water value of 105 that matches no row is looked
                        // up as 100, finding the row with StartData below 100 and EndData at or
                        // above it.
                        listStandard.clear();
                        queryBuilder.clear();
                        queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                                .lt("StartData", waterThreshold).and().ge("EndData", waterThreshold);
                    }
                    break;
                }
                case TYPE_MUSCLE: {
                    // Like water, muscle is filtered by sex with no age band, and its fallback
                    // uses 100.
                    queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                            .lt("StartData", value).and().ge("EndData", value);
                    listStandard = weightStandardDao.query(queryBuilder.prepare());

                    //list为0时
                    if(value > muscleThreshold && listStandard.size() == 0){
                        listStandard.clear();
                        queryBuilder.clear();
                        queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                                .lt("StartData", muscleThreshold).and().ge("EndData", muscleThreshold);
                    }
                    break;
                }
                case TYPE_PROTEIN: {
                    // Protein ignores both sex and age.
                    queryBuilder.where().eq("Type", stype.getVal()).and().le("StartData", value).and()
                            .gt("EndData", value);
                    break;
                }
                case TYPE_VISCERAL: {
                    // Both ends are inclusive, so if two rows share a boundary, a value equal to
                    // it matches both and only the first row returned is kept.
                    queryBuilder.where().eq("Type", stype.getVal()).and().le("StartData", value).and()
                            .ge("EndData", value);
                    break;
                }
                case TYPE_BMI: {
                    // BMI ignores sex and age; a value above 60 with no matching row falls back to
                    // 60, as for fat.
                    queryBuilder.where().eq("Type", stype.getVal()).and().le("StartData", value).and()
                            .ge("EndData", value);
                    listStandard = weightStandardDao.query(queryBuilder.prepare());

                    //list为0时
                    if(value > bmiThreshold && listStandard.size() == 0){
                        listStandard.clear();
                        queryBuilder.clear();
                        queryBuilder.where().eq("Type", stype.getVal()).and().le("StartData", bmiThreshold).and()
                                .ge("EndData", bmiThreshold);
                    }
                    break;
                }
                case TYPE_BONE: {
                    // Bone is also filtered by the weight band, StartWeight < weight <= EndWeight.
                    queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                            .lt("StartWeight", weight).and().ge("EndWeight", weight).and().lt("StartData", value).and()
                            .ge("EndData", value);
                    break;
                }
                case TYPE_BMR: {
                    // Computed in code from the profile's own age and sex, not the clamped ones (the
                    // defaults with no profile), and returned without querying the table.
                    calcBmr(standard, value, profile != null ? profile.getAge() : age,
                            profile != null ? profile.getSex() : sex);
                    return standard;
                }
                case TYPE_GETMAXVISCERAL: {
                    // The value is not used here: this picks, for the sex and age band, the row
                    // whose status index is 2.
                    queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                            .le("StartAge", age).and().ge("EndAge", age).and()
                            .eq("Index", 2);
                    break;
                }
                // The value is read as an age and compared with the profile's age (the default age
                // with no profile), with no table lookup.
                case TYPE_SOMEAGE: {
                    standard = new WeightStandard();
                    setStatusByComparison(standard, (int) value, profile != null ? profile.getAge() : age);
                    return standard;
                }

                default: {
                    // Any other type is matched by sex and value range, with no age band.
                    queryBuilder.where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and().lt("StartData", value).and()
                            .ge("EndData", value);
                    break;
                }
            }
            // For fat, water, muscle and BMI, this runs the first query again, or the rebuilt
            // threshold query when the fallback applied.
            listStandard = weightStandardDao.query(queryBuilder.prepare());
            if (listStandard != null && listStandard.size() > 0) {
                // Only the first row is used when several match.
                standard = listStandard.get(0);
            }
        } catch (Exception e) {
            // The exception is only printed, and the blank standard is returned.
            e.printStackTrace();
        }

        return standard;
    }

    /**
     * Maps each row's status index to its EndData, the upper bound of that band. Without a
     * profile, or for ages under 18, age 18 is used; there is no upper age limit or sex check
     * here. The HashMap keeps no order, and a later row with the same index overwrites an earlier
     * one. For example, rows with index 1 ending at 18.5 and index 2 ending at 24 give {1=18.5,
     * 2=24}.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, Float> getTypeList(EnumStandardDateType stype, UserBase profile, float weight) {
        short sex = 1;
        int age = 0;
        Map<Integer, Float> map = new HashMap<Integer, Float>();
        if (profile != null) {
            sex = profile.getSex();
            age = profile.getAge();
        }
        if (age < 18)
            age = 18;
        List<WeightStandard> listStandard = null;
        try {
            Dao<WeightStandard, Integer> weightStandardDao = getDbHelper().getWeightStandardDao();
            QueryBuilder<WeightStandard, Integer> queryBuilder = weightStandardDao.queryBuilder().orderBy("Index", true);

            switch (stype) {
                case TYPE_FAT: {
                    // Fat uses the age band; water, muscle and the default case use sex only;
                    // protein, visceral and BMI use the type alone.
                    queryBuilder.orderBy("Index", true).where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex).and()
                            .le("StartAge", age).and().ge("EndAge", age);
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    break;
                }
                case TYPE_WATER: {
                    queryBuilder.orderBy("Index", true).where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex);
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    break;
                }
                case TYPE_MUSCLE: {
                    queryBuilder.orderBy("Index", true).where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex);
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    break;
                }
                case TYPE_PROTEIN: {
                    queryBuilder.orderBy("Index", true).where().eq("Type", stype.getVal());
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    break;
                }
                case TYPE_VISCERAL: {
                    queryBuilder.orderBy("Index", true).where().eq("Type", stype.getVal());
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    break;
                }
                case TYPE_BMI: {
                    queryBuilder.orderBy("Index", true).where().eq("Type", stype.getVal());
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    break;
                }
                case TYPE_BONE: {
                    // Unlike in getStandard, the weight band here includes StartWeight.
                    queryBuilder.orderBy("Index", true).where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex)
                            .and().le("StartWeight", weight).and().ge("EndWeight", weight);
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    break;
                }
                default: {
                    queryBuilder.orderBy("Index", true).where().eq("Type", stype.getVal()).and().eq("Sex", (int) sex);
                    listStandard = weightStandardDao.query(queryBuilder.prepare());
                    break;
                }
            }
            if (listStandard != null && listStandard.size() > 0) {
                for (WeightStandard std : listStandard) {
                    map.put(std.getIndex(), std.getEndData());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception from the query leaves the map empty.
        return map;
    }

}
