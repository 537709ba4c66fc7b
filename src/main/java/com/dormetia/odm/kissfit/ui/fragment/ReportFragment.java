/*
 * Shows a body report chart with four summary values: average weight, average fat, weight change
 * and fat change. The layout is inflated once and reused, and setupViews looks up the views inside
 * it, so it needs rootView to exist. ReportPresenter supplies chart data, report type and texts
 * through the ReportView methods. A selection in the chart is not forwarded at once: it is posted
 * to the UI handler with a 100 ms delay and then passed to the presenter. cancelItemSelect removes
 * the task that is pending and detaches the listener, and setReportType attaches it again after
 * redrawing.
 */
package com.dormetia.odm.kissfit.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormetia.odm.kissfit.logic.bean.ReportData;
import com.dormetia.odm.kissfit.ui.basic.BaseFragment;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.dormetia.odm.kissfit.ui.home.ReportPresenter;
import com.dormetia.odm.kissfit.ui.view.ReportView;
import com.dormetia.odm.kissfit.ui.widget.view.report.ReportDrawView;
import com.dormetia.odm.kissfit.ui.widget.view.report.ReportInfoView;
import com.dormetia.odm.kissfit.ui.widget.view.report.ReportRadioGroup;
import com.dormetia.qingling.R;

public class ReportFragment extends BaseFragment implements ReportView, ReportDrawView.OnItemSelectListener {

    protected ReportRadioGroup radioGroup;
    protected ReportDrawView drawView;
    protected ReportInfoView averageWeightView;
    protected ReportInfoView averageFatView;
    protected ReportInfoView changeWeightView;
    protected ReportInfoView changeFatView;

    /**
     * Holds only the most recently posted selection task. Earlier tasks are not tracked and cannot
     * be removed by cancelItemSelect.
     */
    private Runnable pendingSelectTask;

    @Override
    public void cancelItemSelect() {
        // Acts only after at least one selection has been posted. Otherwise the listener stays
        // attached. Once detached, it returns only when setReportType is called.
        if (pendingSelectTask != null) {
            UiHandler.getInstance().getHandler().removeCallbacks(pendingSelectTask);
            drawView.setOnItemSelectListener(null);
        }
    }

    @Override
    public int getReportType() {
        // Gives -1 before setupViews has found the chart view.
        return drawView == null ? -1 : drawView.getReportType();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report, null);
        }
        return rootView;
    }

    @Override
    public void onItemSelected(RecyclerView parent, View item, final int position) {
        // Selections that arrive before a presenter exists are dropped. Each one replaces
        // pendingSelectTask with a new task.
        if(getPresenter() != null) {
            final ReportPresenter presenter = (ReportPresenter) getPresenter();
            pendingSelectTask = new Runnable() {
                @Override
                public void run() {
                    presenter.onSelectItem(position);
                }
            };
            UiHandler.getInstance().getHandler().postDelayed(pendingSelectTask, 100 );
        }
    }

    @Override
    public void onResumeLoad() {
    }

    @Override
    public void setReportData(ReportData data) {
        drawView.setData(data);
    }

    @Override
    public void setReportType(int type) {
        // The chart is redrawn for the new type before the listener is attached, so selection is
        // enabled again after a cancel.
        drawView.refreshReport(type);
        drawView.setOnItemSelectListener(this);
    }

    @Override
    public BasePresenter setupPresenter() {
        return new ReportPresenter(this);
    }

    @Override
    public void setupViews() {
        radioGroup = rootView.findViewById(R.id.reportRadioGroup);
        drawView = rootView.findViewById(R.id.reportView);
        averageWeightView = rootView.findViewById(R.id.average_weight_view);
        averageFatView = rootView.findViewById(R.id.average_fat_view);
        changeWeightView = rootView.findViewById(R.id.change_weight_view);
        changeFatView = rootView.findViewById(R.id.change_fat_view);

        averageWeightView.setName(getString(R.string.ym_brief_avg_weight));
        averageFatView.setName(getString(R.string.ym_brief_avg_fat));
        changeWeightView.setName(getString(R.string.ym_brief_change_weight));
        changeFatView.setName(getString(R.string.ym_brief_change_fat));
    }

    @Override
    public void showInfoText(String averageWeight, String averageFat, String changeWeight, String changeFat) {
        averageWeightView.setValue(averageWeight);
        averageFatView.setValue(averageFat);
        changeWeightView.setValue(changeWeight);
        changeFatView.setValue(changeFat);
    }

    @Override
    public void showUnitText(String averageWeightUnit, String averageFatUnit, String changeWeightUnit, String changeFatUnit) {
        averageWeightView.setUnit(averageWeightUnit);
        averageFatView.setUnit(averageFatUnit);
        changeWeightView.setUnit(changeWeightUnit);
        changeFatView.setUnit(changeFatUnit);
    }
}
