/*
 * Container for a scrollable report chart. It holds a background with guide lines, a horizontal
 * RecyclerView of curve items driven by a GalleryLayoutManager, and a pop view that receives each
 * horizontal scroll distance. setData stores a ReportData, and refreshReport rebuilds every child
 * for the current type, picking weight or fat points and their min and max values. Without data it
 * shows a NotDataView instead. Selection events from the layout manager mark the item in the
 * adapter, and a settled selection is also forwarded to an optional OnItemSelectListener.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.NumberUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.logic.bean.CurvePoint;
import com.dormetia.odm.kissfit.logic.bean.ReportData;
import com.dormetia.odm.kissfit.logic.bean.UserBase;

import java.util.List;

public class ReportDrawView extends FrameLayout {

    private ReportData reportData;
    // 1 为体重报告，其他为体脂报告
    private int reportType = 1;
    private ReportBackgroundView backgroundView;
    private RecyclerView recyclerView;
    private GalleryLayoutManager layoutManager;
    private ReportAdapter adapter;
    private ReportPopView popView;
    /**
     * The range of the current series, read again from ReportData on each refresh.
     */
    private float maxValue;
    private float minValue;
    private OnItemSelectListener onItemSelectListener;
    private NotDataView notDataView;

    public ReportDrawView(Context context) {
        super(context);
    }

    public ReportDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a fresh set of children. refreshReport calls it after removing all children, so each
     * refresh gets new views, listeners and a new layout manager.
     */
    private void initViews() {
        backgroundView = new ReportBackgroundView(getContext());
        addView(backgroundView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popView = new ReportPopView(getContext());
        // Index 0 puts the pop view beneath the background and the list in drawing order.
        addView(popView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layoutManager = new GalleryLayoutManager(LinearLayout.HORIZONTAL);

        // A scroll selection only moves the highlight, while a settled selection also informs the
        // outside listener. Both do nothing until an adapter exists.
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {

            @Override
            public void onItemScrollSelected(RecyclerView recyclerView, View item, int position) {

                if (adapter != null) {
                    adapter.selectItem(item);
                }

            }

            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                if (adapter != null) {
                    adapter.selectItem(item);
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(recyclerView, item, position);
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The horizontal scroll distance is passed on to the pop view.
                popView.onScroll(dx);
            }
        });

    }

    public int getReportType() {
        return reportType;
    }

    /**
     * Removing all children first also drops any NotDataView left from an earlier empty state.
     */
    public void refreshReport(int reportType) {
        this.reportType = reportType;
        if (recyclerView != null) {
            removeAllView();
            initViews();
        } else {
            initViews();
        }
        if (this.reportData == null) {
            showNotData();
        } else {
            UserBase user = UserManager.getInstance().getCurrentUser();
            List<CurvePoint> data;
            // Type 1 shows weight converted to the current user's unit with one decimal. Any other
            // type shows fat values as percentages with one decimal.
            if (this.reportType == 1) {
                data = this.reportData.getWeightData();
                maxValue = this.reportData.getMaxWeightValue();
                minValue = this.reportData.getMinWeightValue();
                backgroundView.setMaxText(NumberUtil.showWeightByUnitFloat(EnumWeightUnit.get(user.getUnit()), maxValue, 1) + "");
                backgroundView.setMinText(NumberUtil.showWeightByUnitFloat(EnumWeightUnit.get(user.getUnit()), minValue, 1) + "");
            } else {
                data = this.reportData.getFatData();
                maxValue = this.reportData.getMaxFatValue();
                minValue = this.reportData.getMinFatValue();
                backgroundView.setMaxText(NumberUtil.toFloat(maxValue, 1) + "%");
                backgroundView.setMinText(NumberUtil.toFloat(minValue, 1) + "%");
            }
            adapter = new ReportAdapter(data, getContext());
            recyclerView.setAdapter(adapter);
            // Attaches the manager only when it has no RecyclerView yet, passing the last item's
            // index.
            if (layoutManager.recyclerView == null) {
                layoutManager.attach(recyclerView, adapter.getItemCount() - 1);
            }
        }
    }

    public void removeAllView() {
        removeAllViews();
    }

    public void setData(ReportData reportData) {
        this.reportData = reportData;
        // Redraws with the type chosen last, which is 1 by default.
        refreshReport(reportType);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Replaces any earlier placeholder so that at most one is present. NotDataView sets its own
     * FrameLayout params, and addView keeps them.
     */
    public void showNotData() {
        if (notDataView != null) {
            removeView(notDataView);
        }
        notDataView = new NotDataView(getContext());

        addView(notDataView);
    }

    public interface OnItemSelectListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
