/*
 * Builds the report tab from the current user's stored daily charts. loadReport splits them into
 * days with a weight and days that also have a fat reading. It turns each list into a curve scaled
 * between that list's min and max, and hands both curves to the ReportView. onSelectItem
 * summarises the window of up to seven days ending at the tapped point in the list for the current
 * report type. The presenter registers on EventBus in onCreate and unregisters in onDestroy. It
 * reloads when a weight is saved, synced or deleted, and switches type on a TypeHolder event.
 */
package com.dormetia.odm.kissfit.ui.home;

import android.os.Bundle;

import com.dormetia.odm.kissfit.common.CommonTypes;
import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.NumberUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.event.WeightChartSyncEvent;
import com.dormetia.odm.kissfit.common.event.WeightSavedEvent;
import com.dormetia.odm.kissfit.common.util.ReportLayout;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.logic.bean.AverageWeightInfo;
import com.dormetia.odm.kissfit.logic.bean.CurvePoint;
import com.dormetia.odm.kissfit.logic.bean.ReportData;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightInfo;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.view.ReportView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Report tab presenter: builds the weight and fat curves from the user's daily charts and shows
 * the averages and changes around the selected day.
 */
public class ReportPresenter extends BasePresenter {
    /**
     * 体重报告
     */
    private static final int TYPE_WEIGHT = 1;
    /**
     * The figures cover the selected day and the days before it, as many as the chart shows.
     */
    private static final int DAYS_PER_PAGE = 7;

    private ReportView view = null;
    // Days of the weight report, and the days with a fat reading for the fat report, oldest first.
    private List<WeightChart> weightCharts = new ArrayList<>();
    /**
     * Fat is only kept for days that also have a weight, so every fat chart is also a weight chart
     * and this list is never longer than weightCharts.
     */
    private List<WeightChart> fatCharts = new ArrayList<>();

    public ReportPresenter(ReportView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps EventBus from holding a destroyed
        // presenter.
        EventBus.getDefault().register(this);
        loadReport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the user's charts and redraws the report; with no weight at all the view shows its
     * no-data placeholder.
     */
    public void loadReport() {
        DataQuery dataQuery = new DataQuery(getContext(), 2, new Object[]{UserManager.getInstance().getCurrentUId()});
        List<WeightChart> charts = dataQuery.query(WeightChart.class);
        // Both lists are cleared before refilling, so repeated loads never duplicate days.
        weightCharts.clear();
        fatCharts.clear();
        if (charts != null) {
            for (WeightChart chart : charts) {
                // Days with zero or negative weight are dropped from both reports, whatever their
                // fat.
                if (chart.getWeight() > 0) {
                    weightCharts.add(chart);
                    if (chart.getFat() > 0) {
                        fatCharts.add(chart);
                    }
                }
            }
        }

        // The old selection is cancelled first, since its position may not exist in the new lists.
        view.cancelItemSelect();
        view.setReportData(weightCharts.size() > 0 ? buildReportData() : null);
        // setReportType also attaches the item listener again.
        view.setReportType(view.getReportType());
    }

    private ReportData buildReportData() {
        EnumWeightUnit unit = EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit());
        ReportData reportData = new ReportData();

        float[] weightRange = getRange(weightCharts, true);
        reportData.setMaxWeightValue(weightRange[1]);
        reportData.setMinWeightValue(weightRange[0]);
        reportData.setWeightData(buildCurve(weightCharts, true, weightRange, unit));

        // fatCharts may be empty; getRange then gives {-1, 1} and the fat curve has no points.
        float[] fatRange = getRange(fatCharts, false);
        reportData.setMaxFatValue(fatRange[1]);
        reportData.setMinFatValue(fatRange[0]);
        reportData.setFatData(buildCurve(fatCharts, false, fatRange, unit));
        return reportData;
    }

    /**
     * {min, max} of the charts' weight or fat. Equal bounds are widened by 1 either way, since
     * ReportLayout.getYByValue needs them to differ; the single level then sits mid-chart.
     */
    private float[] getRange(List<WeightChart> charts, boolean weight) {
        float min = 0f;
        float max = 0f;
        for (int i = 0; i < charts.size(); i++) {
            float value = weight ? charts.get(i).getWeight() : charts.get(i).getFat();
            // i == 0 seeds both bounds with the first value. For example, weights 60, 62, 61 give
            // {60, 62}.
            if (i == 0 || value < min) {
                min = value;
            }
            if (i == 0 || value > max) {
                max = value;
            }
        }
        // For example, a single day at 60 gives {59, 61}, and an empty list gives {-1, 1}.
        if (max == min) {
            min -= 1f;
            max += 1f;
        }
        return new float[]{min, max};
    }

    /**
     * One point per day: its y in the chart, the neighbours' y (-1 where there is none), the value
     * texts (weight in the user's unit, fat in %) and the day's date in milliseconds.
     */
    private List<CurvePoint> buildCurve(List<WeightChart> charts, boolean weight, float[] range, EnumWeightUnit unit) {
        List<CurvePoint> points = new ArrayList<>();
        for (WeightChart chart : charts) {
            float value = weight ? chart.getWeight() : chart.getFat();
            // Weight text is converted to the user's unit, and fat text keeps its stored value.
            // Neither text carries a unit; only the selected text adds one.
            String text = weight ? NumberUtil.showWeightByUnitFloat(unit, value, 1) + ""
                    : NumberUtil.toFloat(value, 1) + "";
            CurvePoint point = new CurvePoint();
            point.setValue(ReportLayout.getYByValue(value, range[0], range[1]));
            point.setValueText(text);
            point.setSelectValueText(text + (weight ? unit.getName() : "%"));
            // The stored stamp is multiplied by 1000 as a long, so an int stamp cannot overflow.
            point.setDate(chart.getTimeStamp() * 1000L);
            points.add(point);
        }
        for (int i = 0; i < points.size(); i++) {
            // Neighbours are filled in a second pass, because a point's next y exists only once
            // the whole list is built. For example, three points get up values -1, y0, y1 and next
            // values y1, y2, -1.
            points.get(i).setUpValue(i > 0 ? points.get(i - 1).getValue() : -1f);
            points.get(i).setNextValue(i < points.size() - 1 ? points.get(i + 1).getValue() : -1f);
        }
        return points;
    }

    /**
     * Shows the average weight and fat of the selected day and the days before it, and how much
     * each changed from the first of those days to the selected one.
     */
    public void onSelectItem(int position) {
        // position indexes the list of the report type shown, so the same tap means a different
        // day in the fat report.
        List<WeightChart> charts = view.getReportType() == TYPE_WEIGHT ? weightCharts : fatCharts;
        if (position < 0 || position >= charts.size()) {
            return;
        }
        List<WeightInfo> days = new ArrayList<>();
        // The window holds up to seven days ending at position. For example, position 10 takes
        // indices 4 to 10, while position 2 takes only 0 to 2.
        for (int i = Math.max(0, position - DAYS_PER_PAGE + 1); i <= position; i++) {
            days.add(charts.get(i).toWeightInfo());
        }
        AverageWeightInfo average = ReportLayout.calcAverageValue(days);
        float firstFat = 0f;
        // The first day in the window with a fat reading is the fat baseline; when no day has one,
        // it stays 0.
        for (WeightInfo day : days) {
            if (day.getFat() > 0) {
                firstFat = day.getFat();
                break;
            }
        }
        // Changes compare the last values from the average result with the window's first day. For
        // example, 61.2 at the end and 62 at the start give -0.8.
        float weightChange = average.getLastWeight() - days.get(0).getWeight();
        float fatChange = average.getLastFat() - firstFat;

        EnumWeightUnit unit = EnumWeightUnit.get(UserManager.getInstance().getCurrentUser().getUnit());
        view.showInfoText(NumberUtil.showWeightByUnitFloat(unit, average.getAverageWeight(), 1) + "",
                NumberUtil.toFloat(average.getAverageFat(), 1) + "",
                NumberUtil.showWeightByUnitFloat(unit, weightChange, 1) + "",
                NumberUtil.toFloat(fatChange, 1) + "");
        view.showUnitText(unit.getName(), "%", unit.getName(), "%");
    }

    /**
     * 切换体重/体脂报告
     */
    @Subscribe
    public void onReportTypeEvent(CommonTypes.TypeHolder event) {
        // The selection is dropped on a type switch, because its position belongs to the other
        // list.
        view.cancelItemSelect();
        view.setReportType(event.getType());
    }

    @Subscribe
    public void onWeightSavedEvent(WeightSavedEvent event) {
        loadReport();
    }

    @Subscribe
    public void onWeightChartSyncEvent(WeightChartSyncEvent event) {
        loadReport();
    }

    /**
     * A weight deleted in the history.
     */
    @Subscribe
    public void onFirstWeightFlag(CommonTypes.FirstWeightFlag event) {
        loadReport();
    }
}
