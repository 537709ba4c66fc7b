/*
 * Fills one card of a body report from a WeightChart reading. initView must run first: it binds
 * the icon, title, description, sectioned bar and body-shape views and loads the label arrays from
 * resources. initData then picks a display by type code. For bar types it asks
 * WeightStandardHelper for the standard that holds the reading and for the map of section
 * boundaries, and updateComposition turns these into a boundary list, a section count and a
 * vernier offset, which startProgressAnim hands to the bar. For text types it builds a single
 * string instead. The fields standard, typeValueMap, compositionWidth and progressValue carry
 * state from initData through updateComposition to startProgressAnim.
 */
package com.dormetia.odm.kissfit.ui.bodyreport;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormetia.odm.kissfit.common.BodyFormula;
import com.dormetia.odm.kissfit.common.EnumBodyShape;
import com.dormetia.odm.kissfit.common.EnumStandardDateType;
import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.NumberUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightStandard;
import com.dormetia.odm.kissfit.logic.standard.WeightStandardHelper;
import com.dormetia.odm.kissfit.ui.view.BodyShapeView;
import com.dormetia.odm.kissfit.ui.widget.view.BodyCompositionProgressView;
import com.dormetia.qingling.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BodyCompositionPanel
{
    private static final String logTag = "TrueLies" + BodyCompositionPanel.class.getName();

    /**
     * These static arrays are shared by every instance and replaced on each loadLabels call, so
     * they hold the strings of the context used by the most recent initView.
     */
    public static String[] bmiLabels = null;
    public static String[] fatLabels = null;
    public static String[] muscleLabels = null;
    public static String[] visceralLabels = null;

    private ImageView iconView = null;
    private TextView titleView = null;
    private TextView introduceView = null;
    private BodyCompositionProgressView compositionView = null;

    private WeightStandard standard = null;

    /**
     * Maps a section key to its boundary value; initData replaces it for every bar type, and type
     * 9 rewrites its values in place.
     */
    private Map<Integer, Float> typeValueMap = new HashMap<Integer, Float>();

    private String[] valueTexts = null;

    private Context context = null;

    /**
     * Boundary values passed to the bar, rebuilt on each updateComposition call in ascending key
     * order.
     */
    private ArrayList<Float> indexValues = null;

    /**
     * Total bar length: section width times the standard's count, passed to the bar with
     * progressValue.
     */
    private float compositionWidth = 0.0F;

    /**
     * Vernier offset in the same units as the section width, computed in updateComposition.
     */
    private float progressValue = 0.0F;

    private WeightChart weightChart =  null;

    private WeightStandardHelper standardRepository = null;

    private UserBase userBase = null;

    private BodyShapeView bodyShapeView = null;


    /**
     * Returns the key of the first entry, in HashMap iteration order, whose value equals val
     * exactly; the exact match only succeeds when val is the same rounded float that is stored in
     * the map.
     */
    private int findKeyByValue(float val)
    {
        for (Map.Entry<Integer, Float> entry : typeValueMap.entrySet())
        {
            if (entry.getValue() == val)
            {
                return entry.getKey();
            }
        }

        // With no match the key is 0, so updateComposition computes from as -1, or -2 for type 5.
        return 0;
    }

    /**
     * Needs context to be set, so it runs at the end of initView; the arrays hold 5, 4, 3 and 3
     * labels.
     */
    private void loadLabels()
    {
        bmiLabels = new String[]{context.getResources().getString(R.string.bmireduceb),
                context.getResources().getString(R.string.listStatusNormal),
                context.getResources().getString(R.string.bmincreasec),
                context.getResources().getString(R.string.bmifat),
                context.getResources().getString(R.string.bmiveryfat)
                                };
        fatLabels = new String[]{context.getResources().getString(R.string.bmireducea),
                context.getResources().getString(R.string.listStatusNormal),
                context.getResources().getString(R.string.bmincreasec),
                context.getResources().getString(R.string.bmifat)
        };
        muscleLabels = new String[]{context.getResources().getString(R.string.bmireducea),
                context.getResources().getString(R.string.bmiNormal),
                context.getResources().getString(R.string.bmincreasea)
        };
        visceralLabels = new String[]{context.getResources().getString(R.string.listStatusNormal),
                context.getResources().getString(R.string.bmincreasea),
                context.getResources().getString(R.string.bmincreaseg)
        };
    }

    // Collects the section boundaries from the standard map and positions the progress vernier within them.
    private void updateComposition(WeightStandard weightStandard, float val, int fill, boolean isPassed, boolean hasValue, int type)
    {
        // Keys are read from fill to fill plus size minus one in order, so the values come out
        // sorted by key whatever the HashMap order; keys outside that range or absent are skipped.
        // For example, fill 2 with keys 2, 3 and 4 collects all three values.
        this.indexValues = new ArrayList<Float>();
        int index = fill;
        while(index < typeValueMap.size() + fill)
        {
            if (typeValueMap.containsKey(index))
            {
                this.indexValues.add(typeValueMap.get(index));
            }

            index++;
        }

        // When every key in the range was found, the last value is dropped, so keys 0 to 4 give
        // five values and four reach the bar; if any key was missing, nothing is removed.
        if (indexValues.size() >= typeValueMap.size())
        {
            indexValues.remove(indexValues.size() - 1);
        }

        compositionWidth = compositionView.getCompositionSectionWidth() * weightStandard.getCount();

        progressValue = val;

        // hasValue is passed for both flags, and the last flag marks the fat-mass card.
        compositionView.setCompositionVal(val, hasValue, hasValue, type == 9);
        compositionView.setCompositionIndexArray(indexValues, isPassed, type == 9);

        // A reading of 0 means no value, so the vernier is shown only for a positive val.
        if (val > 0.0F)
        {
            compositionView.setTrilateralAndVernier(true);
        }
        else
        {
            compositionView.setTrilateralAndVernier(false);
        }

        // Fraction of the way through the standard's own section, from start to end; a val outside
        // that range gives a fraction below 0 or above 1.
        float delta = weightStandard.getEndData() - weightStandard.getStartData();
        float deltaVal = val - weightStandard.getStartData();
        float percentage = deltaVal / delta;
        int from;

        // from is the index of the section whose upper boundary is the standard's end value: the
        // end value's key minus 1, and minus 2 for type 5.
        switch(type)
        {
            case 5:
                from = findKeyByValue(weightStandard.getEndData()) - 2;
                break;
            default:
                from = findKeyByValue(weightStandard.getEndData()) - 1;
                break;
        }

        // Example: section width 100, end key 3 (from 2), start 20, end 25 and val 22 give a
        // percentage of 0.4 and progressValue (int)(200 + 40) = 240.
        progressValue = (int)(from * compositionView.getCompositionSectionWidth() + percentage * compositionView.getCompositionSectionWidth());

        // A count of 0 from the standard falls back to the number of boundaries in the map.
        if (weightStandard.getCount() != 0)
        {
            compositionView.setCompositionCount(weightStandard.getCount());
        }
        else
        {
            compositionView.setCompositionCount(typeValueMap.size());
        }

        // The animation runs at once with the values just computed.
        startProgressAnim();
    }

    /**
     * Returns null for every type not listed here, including 6, 7, 8, 10 and 11; the text types
     * then replace the array with their own string, and type 10 keeps null.
     */
    private String[] getLabelsByType(int type)
    {
        String[] labels = null;

        switch (type)
        {
            case 0:
                labels = bmiLabels;
                break;
            case 1:
            case 9:
                labels = fatLabels;
                break;
            case 2:
            case 3:
            case 4:
                labels = muscleLabels;
                break;
            case 5:
                labels = visceralLabels;
                break;
        }

        return labels;
    }

    private String getStringRes(int id)
    {
        return this.context.getResources().getString(id);
    }

    /**
     * iconRes is an image resource id. The type code selects what is shown: 0 to 5 and 9 draw a
     * sectioned bar, 6, 7, 8 and 11 draw a single line of text, and 10 shows the body shape view.
     */
    public void initData(int iconRes, String title, String introduce, int type, WeightChart weightChart, UserBase base, WeightStandardHelper standardRepository)
    {
        // Stored before the switch so they are available to every case.
        this.weightChart = weightChart;
        this.standardRepository = standardRepository;
        this.userBase = base;

        iconView.setImageResource(iconRes);
        titleView.setText(title);
        introduceView.setText(introduce);
        // Bar labels are set first; the text cases overwrite them with their single string.
        compositionView.setDrawStringArray(getLabelsByType(type));

        switch (type)
        {
            case 0:
            {
                standard = standardRepository.getStandard(EnumStandardDateType.TYPE_BMI, base, weightChart.getBmi(), weightChart.getWeight());
                typeValueMap = standardRepository.getTypeList(EnumStandardDateType.TYPE_BMI, base, weightChart.getWeight());
                // The reading is cut to one decimal through a string and parsed back, so the bar
                // and its label show the same value.
                float val = Float.parseFloat(NumberUtil.floatToStringDown(weightChart.getBmi(), 1));
                // BMI uses fill 0 and passes false for both isPassed and hasValue, unlike types 1
                // to 4.
                updateComposition(standard, val, 0, false, false, type);
                break;
            }
            case 1:
            {
                standard = standardRepository.getStandard(EnumStandardDateType.TYPE_FAT, base, weightChart.getFat(), weightChart.getWeight());
                typeValueMap = standardRepository.getTypeList(EnumStandardDateType.TYPE_FAT, base, weightChart.getWeight());
                float val = Float.parseFloat(NumberUtil.floatToStringDown(weightChart.getFat(), 1));
                compositionView.setTrilateralAndVernier(false);
                // Types 1 to 4 pass true for both isPassed and hasValue.
                updateComposition(standard, val, 0, true, true, type);
                break;
            }
            case 2:
            {
                standard = standardRepository.getStandard(EnumStandardDateType.TYPE_MUSCLE, base, weightChart.getMuscle(), weightChart.getWeight());
                typeValueMap = standardRepository.getTypeList(EnumStandardDateType.TYPE_MUSCLE, base, weightChart.getWeight());
                // Muscle is formatted with floatToString while the other bar types use
                // floatToStringDown.
                float val = Float.parseFloat(NumberUtil.floatToString(weightChart.getMuscle(), 1));
                compositionView.setTrilateralAndVernier(false);
                updateComposition(standard, val, 0, true, true, type);
                break;
            }
            case 3:
            {
                standard = standardRepository.getStandard(EnumStandardDateType.TYPE_WATER, base, weightChart.getWater(), weightChart.getWeight());
                typeValueMap = standardRepository.getTypeList(EnumStandardDateType.TYPE_WATER, base, weightChart.getWeight());
                float val = Float.parseFloat(NumberUtil.floatToStringDown(weightChart.getWater(), 1));
                compositionView.setTrilateralAndVernier(false);
                updateComposition(standard, val, 0, true, true, type);
                break;
            }
            case 4:
            {
                standard = standardRepository.getStandard(EnumStandardDateType.TYPE_PROTEIN, base, weightChart.getProtein(), weightChart.getWeight());
                typeValueMap = standardRepository.getTypeList(EnumStandardDateType.TYPE_PROTEIN, base, weightChart.getWeight());
                float val = Float.parseFloat(NumberUtil.floatToStringDown(weightChart.getProtein(), 1));
                compositionView.setTrilateralAndVernier(false);
                updateComposition(standard, val, 0, true, true, type);
                break;
            }
            case 5:
            {
                standard = standardRepository.getStandard(EnumStandardDateType.TYPE_VISCERAL, base, weightChart.getVisfat(), weightChart.getWeight());
                typeValueMap = standardRepository.getTypeList(EnumStandardDateType.TYPE_VISCERAL, base, weightChart.getWeight());
                float val = Float.parseFloat(NumberUtil.floatToStringDown(weightChart.getVisfat(), 1));
                compositionView.setTrilateralAndVernier(false);
                // Visceral fat collects boundaries starting at key 2 rather than 0.
                updateComposition(standard, val, 2, false, false, type);
                break;
            }
            case 6:
            {
                // The weight check prevents division by zero; for example, bone 2.5 and weight 50
                // give a ratio of 5.0.
                if (weightChart.getWeight() != 0.0F)
                {
                    float boneRatio = Float.parseFloat(NumberUtil.floatToString(weightChart.getBone() / weightChart.getWeight() * 100.0F, 1));
                    compositionView.setCompositionVal(boneRatio, true, true, false);
                }
                else
                {
                    compositionView.setCompositionVal(0.0F, true, true, false);
                }

                String first = getStringRes(R.string.userbone);
                String second = getStringRes(R.string.userboneinfo);
                StringBuilder builder = new StringBuilder();
                builder.append(first);

                if (weightChart.getBone() <= 0.0F)
                {
                    builder.append(" --");
                }
                else
                {
                    // Bone mass is converted to the current user's weight unit and followed by
                    // that unit's name.
                    builder.append(" " + NumberUtil.showWeightByUnitFloat(EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit()), weightChart.getBone(), 1) +
                            EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit()).getName());
                }

                builder.append(second);

                // The text ratio uses its own weight guard and shows " --" when the ratio is not
                // positive, for example when there is no bone reading.
                float ratio = (weightChart.getWeight() <= 0.0F) ? 0.0F : Float.parseFloat(NumberUtil.floatToStringDown(weightChart.getBone() /
                        weightChart.getWeight() * 100.0F, 1));

                if (ratio <= 0.0F)
                {
                    builder.append(" --");
                }
                else
                {
                    builder.append(" " + String.valueOf(ratio) + "%");
                }

                // Text cards draw one string in one section, and clearing standard leaves no bar
                // standard from an earlier call.
                this.valueTexts = new String[] { builder.toString() };
                this.compositionView.setDrawStringArray(valueTexts);
                this.compositionView.setCompositionCount(1);
                this.standard = null;
                break;
            }
            case 7:
            {
                // BMR is shown only when the fat reading converts to a positive int; otherwise the
                // value is 0 and the text shows " --".
                int bmrVal = NumberUtil.toInt(weightChart.getFat()) > 0 ? (int) weightChart.getBmr() : 0;
                compositionView.setCompositionVal(bmrVal, false, true, false);
                String first = getStringRes(R.string.userbmr);
                String second = getStringRes(R.string.userbmrinfo);
                StringBuilder builder = new StringBuilder();

                builder.append(first);

                if (bmrVal <= 0)
                {
                    builder.append(" --");
                }
                else
                {
                    builder.append(" " + String.valueOf(bmrVal));
                }

                builder.append(" " + second);
                this.valueTexts = new String[] { builder.toString() };
                this.compositionView.setDrawStringArray(valueTexts);
                this.compositionView.setCompositionCount(1);
                this.standard = null;
                break;
            }
            case 8:
            {
                // Body age of 0 or less shows " --" and omits the years suffix.
                this.compositionView.setCompositionVal(NumberUtil.toInt(weightChart.getSomaAge()), false, true, false);
                String first = getStringRes(R.string.userbodyage);

                StringBuilder builder = new StringBuilder();
                builder.append(first);

                int bodyAge = NumberUtil.toInt(weightChart.getSomaAge());

                if (bodyAge <= 0)
                {
                    builder.append(" --");
                }
                else
                {
                    builder.append(" " + String.valueOf(bodyAge));
                    builder.append(" " +getStringRes(R.string.years));
                }

                this.valueTexts = new String[] { builder.toString() };
                this.compositionView.setDrawStringArray(valueTexts);
                this.compositionView.setCompositionCount(1);
                this.standard = null;
                break;
            }
            case 9:
            {
                // fatMass stays 0 when there is no fat reading, and updateComposition then hides the
                // vernier because val is not positive.
                float fatMass = 0.0F;
                if (weightChart.getFat() > 0.0F)
                {
                    // Fat mass is computed from weight and fat percentage, then converted to the
                    // current unit to one decimal.
                    fatMass = NumberUtil.showWeightByUnitFloat(UserManager.getInstance().getCurrentUnit(), BodyFormula.calculateFatMass(weightChart.getWeight(), weightChart.getFat()), 1);
                }

                standard = standardRepository.getStandard(EnumStandardDateType.TYPE_FAT, base, weightChart.getFat(), weightChart.getWeight());
                // The start, the end and every map value go through the same fat-mass conversion
                // and rounding. This puts them in the same unit as fatMass and lets findKeyByValue's
                // exact match still find the end value.
                standard.setStartData(NumberUtil.showWeightByUnitFloat(UserManager.getInstance().getCurrentUnit(), BodyFormula.calculateFatMass(weightChart.getWeight(), standard.getStartData()), 1));
                standard.setEndData(NumberUtil.showWeightByUnitFloat(UserManager.getInstance().getCurrentUnit(), BodyFormula.calculateFatMass(weightChart.getWeight(), standard.getEndData()), 1));
                typeValueMap = standardRepository.getTypeList(EnumStandardDateType.TYPE_FAT, base, weightChart.getWeight());

                // put on an existing key is not a structural change, so the keySet iteration
                // continues without a ConcurrentModificationException.
                for (Integer key : typeValueMap.keySet())
                {
                    float boundary = typeValueMap.get(key);
                    boundary = NumberUtil.showWeightByUnitFloat(UserManager.getInstance().getCurrentUnit(), BodyFormula.calculateFatMass(weightChart.getWeight(), boundary), 1);
                    typeValueMap.put(key, boundary);
                }

                compositionView.setTrilateralAndVernier(false);
                // The bar position uses fat mass in the converted unit, with isPassed and hasValue
                // both false.
                updateComposition(standard, fatMass, 0, false, false, type);
                break;
            }
            case 10:
            {
                // The body-shape card hides the bar and shows the shape view instead.
                this.compositionView.setVisibility(View.GONE);
                bodyShapeView.setVisibility(View.VISIBLE);

                // Without a fat reading the method returns with no shape selected and the title
                // left as passed in.
                if (weightChart.getFat() <= 0.0F)
                {
                    return;
                }

                // The shape code picks both the highlighted item and the text that replaces the
                // title.
                int shape = BodyFormula.calculateBodyShape(weightChart.getFat(), weightChart.getWeight());
                bodyShapeView.selectItem(EnumBodyShape.get(shape).getVal());
                titleView.setText(EnumBodyShape.get(shape).getName());

                break;
            }
            case 11:
            {
                // Type 11 loads a standard and map but never calls updateComposition, so no
                // animation starts and compositionWidth and progressValue keep their earlier
                // values.
                standard = standardRepository.getStandard(EnumStandardDateType.TYPE_FAT, base, weightChart.getFat(), weightChart.getWeight());
                typeValueMap = standardRepository.getTypeList(EnumStandardDateType.TYPE_FAT, base, weightChart.getWeight());

                compositionView.setTrilateralAndVernier(false);

                float leanBodyMass = BodyFormula.calculateLeanBodyMass(weightChart.getWeight(), weightChart.getFat());

                String content = null;
                if (weightChart.getFat() <= 0.0F)
                {
                    // Both placeholders fill the format arguments of the lean-mass string when
                    // there is no fat reading.
                    content = context.getResources().getString(R.string.user_less_body_mass, "--", "--%");
                }
                else
                {
                    String leanMassText = NumberUtil.showWeightByUnitFloat(UserManager.getInstance().getCurrentUnit(), leanBodyMass, 1) + UserManager.getInstance().getCurrentUnit().getName();
                    // The percentage is lean mass over weight times 100 to one decimal; for
                    // example, weight 60 and lean mass 48 give 80.0%.
                    content = context.getResources().getString(R.string.user_less_body_mass, leanMassText, NumberUtil.toFloat(leanBodyMass / weightChart.getWeight() * 100, 1) + "%");
                }

                this.valueTexts = new String[] { content };
                this.compositionView.setDrawStringArray(valueTexts);
                this.compositionView.setCompositionCount(1);

                break;
            }
        }
    }

    /**
     * Must be called before initData, since initData uses these views and the labels loaded here.
     */
    public void initView(View v, Context context)
    {
        this.context = context;
        iconView = v.findViewById(R.id.id_iv);
        titleView = v.findViewById(R.id.id_tv);
        introduceView = v.findViewById(R.id.id_introduce_tv);
        compositionView = v.findViewById(R.id.id_body_composition_view);
        bodyShapeView = v.findViewById(R.id.body_shape_view);

        loadLabels();
    }

    /**
     * Can be called again to replay the bar animation with the last computed width and offset,
     * which stay 0 until a bar type has been shown.
     */
    public void startProgressAnim()
    {
        compositionView.progressVal(compositionWidth, progressValue);
    }
}
