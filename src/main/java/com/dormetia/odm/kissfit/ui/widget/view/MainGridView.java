/*
 * Shows a grid of twelve body-report items built from the current user's newest weight record, and
 * makes the grid tall enough for all its rows. After XML inflation it measures one entrance item
 * layout, loads the record, turns it into ReportItem entries with values and standard evaluations,
 * and binds them through MainGridAdapter. Tapping a cell opens BodyCompositionActivity at that
 * position. Measure and layout then replace the height with the row count times the first child's
 * height, or with four item heights before any child exists.
 */
package com.dormetia.odm.kissfit.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.common.EnumBodyShape;
import com.dormetia.odm.kissfit.common.EnumStandardDateType;
import com.dormetia.odm.kissfit.common.NumberUtil;
import com.dormetia.odm.kissfit.common.BodyFormula;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightStandard;
import com.dormetia.odm.kissfit.logic.standard.WeightStandardHelper;
import com.dormetia.odm.kissfit.ui.bodyreport.ReportItem;
import com.dormetia.odm.kissfit.ui.adapter.MainGridAdapter;
import com.dormetia.odm.kissfit.ui.activity.BodyCompositionActivity;
import com.dormetia.qingling.R;

import java.util.ArrayList;

public class MainGridView extends GridView {
    private Context context = null;
    private MainGridAdapter adapter = null;  // 适配器
    /**
     * Only its length (12) is read; it fixes how many report items buildItems creates, so the icon
     * arrays and titles need at least that many entries.
     */
    private float[] valueArray = new float[12]; // 数值
    /**
     * Natural height of the entrance item layout, used as the fallback row height before real rows
     * are measured.
     */
    private int itemHeight = 0;
    private TypedArray normalResArray = null;  // 图标
    private TypedArray passedResArray = null;
    private String[] titleArray = null;    // 标题文字
    private ArrayList<ReportItem> items = null;     // 数据项，作为适配器的数据源
    private WeightStandardHelper standardEvaluator = null;// 体重标准评估
    private WeightChart weightChart = null;      // 体重数据
    private View entranceView = null;

    // 网格控件测量得到的高度和宽度
    private int measuredHeight = 0;
    private int measuredWidth = 0;

    public MainGridView(Context context) {
        this(context, null);
        this.context = context;
    }

    public MainGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Every constructor ends here, but the grid content is built in onFinishInflate, not in any
     * constructor.
     */
    public MainGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 根据测量模式，返回指定的测量大小。
     *
     * @param measureSpec 测量值
     * @return 测量大小
     */
    private int measureSpecSize(int measureSpec) {
        // Stays -1 for UNSPECIFIED specs; EXACTLY and AT_MOST both return the spec size.
        int size = -1;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY: // 逐项MATCH_PARENT、精确尺寸值两种模式，匹配父布局
            case MeasureSpec.AT_MOST: // WRAP_CONTENT预定义子项最大可用高度两种模式，测量实际高度
                size = specSize;
                break;
            case MeasureSpec.UNSPECIFIED: // 视图大小没有指定
                size = -1;
                break;
        }
        return size;
    }

    /**
     * 测量网格实际高度。
     *
     * @param isLayout 当前测量是否发生在layout时，是则直接设置测量尺寸
     * @return 网格的总高度
     */
    private int measureGridHeight(boolean isLayout) {
        int totalHeight = 0;
        int rowHeight = 0;

        // 先获得每行Item的实际高度
        if (this.getChildCount() > 0 && this.getNumColumns() > 0) {
            // Rows share one height, so the first child's measured height stands for every row;
            // with no children it stays 0.
            View rowView = getChildAt(0);
            rowHeight = rowView.getMeasuredHeight();
        }
        // 再从Item的实际高度获得总的实际高度
        for (int i = 0; i < adapter.getCount() / this.getNumColumns(); i++) {
            totalHeight += rowHeight;
        }

        // With no known row height, the height falls back to four entrance-item heights.
        measuredHeight = (totalHeight == 0) ? this.itemHeight * 4 : totalHeight;
        measuredWidth = getMeasuredWidth();
        // onMeasure sets the dimension itself, so only the layout path sets it here.
        if (isLayout) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
        return measuredHeight;
    }

    /**
     * 获取图标列表项的控件高度。
     */
    private void measureEntranceItem() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and measured with UNSPECIFIED specs, so itemHeight is the
        // layout's unconstrained natural height.
        entranceView = inflater.inflate(R.layout.item_main_entrance, null);
        entranceView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        itemHeight = entranceView.getMeasuredHeight();
    }

    /**
     * 根据体重数据构建ReportItem显示数据
     */
    private void buildItems() {
        // 获得当前用户
        UserBase user = UserManager.getInstance().getCurrentUser();
        // Index i picks the icon, the title and the matching case below, so resource array order
        // must follow case order.
        for (int i = 0; i < valueArray.length; i++) {
            ReportItem reportItem = new ReportItem();
            // 列表项的图标
            reportItem.setNormalRes(normalResArray.getResourceId(i, 0));
            reportItem.setPassedRes(passedResArray.getResourceId(i, 0));
            reportItem.setTitle(titleArray[i]);

            switch (i) {
                case 0: // BMI
                    reportItem.setValueText(weightChart.getBmi() + "");
                    reportItem.setHasValue(weightChart.getBmi() > 0);
                    WeightStandard standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_BMI
                            , user, weightChart.getBmi(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    // Only a standard with index 2 marks the item normal; most cases below use the
                    // same rule.
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(false);
                    break;
                case 1: // 体脂率
                    reportItem.setValueText(weightChart.getFat() + "%");
                    reportItem.setHasValue(weightChart.getFat() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_FAT,
                            user, weightChart.getFat(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(true);
                    break;
                case 2: // 肌肉率
                    // Muscle is formatted by NumberUtil.floatToString with 1 and then parsed back
                    // to float, so the text takes Float.toString form before the percent sign.
                    reportItem.setValueText(Float.parseFloat(NumberUtil.floatToString(weightChart.getMuscle(), 1)) + "%");
                    reportItem.setHasValue(weightChart.getMuscle() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_MUSCLE,
                            user, weightChart.getMuscle(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(true);
                    break;
                case 3: // 水含量
                    reportItem.setValueText(weightChart.getWater() + "%");
                    reportItem.setHasValue(weightChart.getWater() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_WATER,
                            user, weightChart.getWater(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(true);
                    break;
                case 4: // 蛋白率
                    reportItem.setValueText(weightChart.getProtein() + "%");
                    reportItem.setHasValue(weightChart.getProtein() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_PROTEIN,
                            user, weightChart.getProtein(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(true);
                    break;
                case 5: // 内脏
                    reportItem.setValueText(weightChart.getVisfat() + "");
                    reportItem.setHasValue(weightChart.getVisfat() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_VISCERAL,
                            user, weightChart.getVisfat(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(false);
                    break;
                case 6: // 骨骼率
                    reportItem.setValueText(NumberUtil.floatToString(
                            weightChart.getBone() / weightChart.getWeight() * 100, 1) + "%");
                    reportItem.setHasValue(weightChart.getBone() > 0);
                    reportItem.setEvaluate(context.getResources().getString(R.string.listStatusNormal));
                    reportItem.setNormal(true);
                    reportItem.setPercent(true);
                    break;
                case 7: // 基础代谢
                    reportItem.setValueText((int) weightChart.getBmr() + "");
                    // BMR text is cut to an int, and the item has a value only when fat is also
                    // present, because its standard is evaluated from the fat value rather than
                    // from BMR.
                    reportItem.setHasValue(weightChart.getBmr() > 0 && weightChart.getFat() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_BMR,
                            user, weightChart.getFat(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(false);
                    break;
                case 8: // 身体年龄
                    reportItem.setValueText(weightChart.getSomaAge() + "");
                    reportItem.setHasValue(weightChart.getSomaAge() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_SOMEAGE,
                            user, weightChart.getSomaAge(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    // Body age counts standard index 1 as normal as well as 2.
                    reportItem.setNormal(standard.getIndex() == 2 || standard.getIndex() == 1);
                    reportItem.setPercent(false);
                    break;
                case 9: // 脂肪量
                    // Fat mass comes from weight and fat rate, is converted to the current unit
                    // with one decimal and is shown in parentheses with the unit name; it is
                    // judged by the fat-rate standard.
                    float fatMass = BodyFormula.calculateFatMass(weightChart.getWeight(), weightChart.getFat());
                    String unitString = UserManager.getInstance().getCurrentUnit().getName();
                    reportItem.setValueText("(" + NumberUtil.showWeightByUnitFloat(
                            UserManager.getInstance().getCurrentUnit(), fatMass, 1) + unitString + ")");
                    reportItem.setHasValue(weightChart.getFat() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_FAT,
                            user, weightChart.getFat(), weightChart.getWeight());
                    reportItem.setEvaluate(standard.getName());
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(false);
                    break;
                case 10: // 理想体型
                    // The body shape code is shown only through its EnumBodyShape name with empty
                    // value text; code 2 counts as normal.
                    int bodyShape = BodyFormula.calculateBodyShape(weightChart.getFat(), weightChart.getWeight());
                    reportItem.setHasValue(weightChart.getFat() > 0);
                    reportItem.setValueText("");
                    reportItem.setEvaluate(EnumBodyShape.get(bodyShape).getName());
                    reportItem.setNormal(bodyShape == 2);
                    reportItem.setPercent(false);
                    break;
                case 11: // 瘦体重
                    // Lean mass goes into the evaluate text, converted to the current unit with
                    // its name appended, while the value text stays empty; normal follows the
                    // fat-rate standard.
                    float leanBodyMass = BodyFormula.calculateLeanBodyMass(weightChart.getWeight(), weightChart.getFat());
                    String leanMassUnitString = UserManager.getInstance().getCurrentUnit().getName();
                    reportItem.setValueText("");
                    reportItem.setHasValue(weightChart.getFat() > 0);
                    standard = standardEvaluator.getStandard(EnumStandardDateType.TYPE_FAT, user,
                            weightChart.getFat(), weightChart.getWeight());
                    reportItem.setEvaluate(NumberUtil.showWeightByUnitFloat(
                                    UserManager.getInstance().getCurrentUnit(), leanBodyMass, 1)
                            + leanMassUnitString
                    );
                    reportItem.setNormal(standard.getIndex() == 2);
                    reportItem.setPercent(false);
                    break;
            }
            // items must exist before this runs; getGridResData creates a fresh list on each call.
            items.add(reportItem);
        }
    }

    private void bindAdapter() {
        // Each call replaces the old adapter, so measureGridHeight counts the current items.
        adapter = new MainGridAdapter(context, items);
        setAdapter(adapter);
    }

    /**
     * 绑定项点击事件，打开人体成分报告。
     */
    private void bindItemClick() {
        setOnItemClickListener(itemClickListener);
    }

    /**
     * 网格项点击事件。
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The clicked position is passed on unchanged, so it follows the item order from
            // buildItems.
            BodyCompositionActivity.startActivity(getContext(), position);
        }
    };

    /**
     * 生成每个图标的对应数值
     */
    public void getGridResData() {
        // 体重标准评估
        standardEvaluator = new WeightStandardHelper(getContext());

        // 获取最新一条体重数据
        DataQuery weightQuery = new DataQuery(MainApplication.mContext,
                2, new Object[]{UserManager.getInstance().getCurrentUId()});
        // Newest WeightChart for the current user id; it may be null when none is stored.
        weightChart = weightQuery.queryLast(WeightChart.class);

        // ReportItem数据
        items = new ArrayList<>();
        // 正常状态图标资源
        normalResArray = getResources().obtainTypedArray(R.array.mainDataResNormalArray);
        // 非正常状态图标资源
        passedResArray = getResources().obtainTypedArray(R.array.mainDataResPassedArray);
        // 标题文字
        titleArray = getResources().getStringArray(R.array.mainDataTitleArray);

        // Without a record an empty WeightChart is used, so buildItems still creates all twelve
        // items instead of failing on null.
        if (weightChart == null) {
            weightChart = new WeightChart();
        }
        buildItems();
        // Recycled only after buildItems has read every resource id from them.
        normalResArray.recycle();
        passedResArray.recycle();

        bindAdapter();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 先获得Entrance控件高度
        measureEntranceItem();
        // measureEntranceItem runs first so itemHeight is set before any measure pass needs the
        // fallback height.
        getGridResData();
        bindItemClick();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // When the bounds change, the height is recomputed from the real child rows and applied
        // directly.
        if (changed) {
            measureGridHeight(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so children and the measured width exist; the height is then
        // replaced by the full grid height so every row fits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSpecSize(widthMeasureSpec), measureGridHeight(false));
    }
}
