/*
 * Binds a list of CurvePoint values to fixed-size CurveItemView cells and highlights at most one
 * of them. The selection is held twice: selectedPosition outlives view recycling and is applied
 * again in onBindViewHolder, while selectedView lets selectItem clear the old highlight without a
 * rebind. selectItem expects a cell that is a direct child of the RecyclerView, as handed out by a
 * selection callback.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dormetia.odm.kissfit.common.util.ReportLayout;
import com.dormetia.odm.kissfit.logic.bean.CurvePoint;

import java.util.List;

/**
 * 报告曲线适配器：每个CurvePoint一个CurveItemView，最多一个处于选中状态
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.CurveHolder> {

    private List<CurvePoint> data;
    private Context context;
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Can point at a cell that was recycled to another position; the next bind of that cell calls
     * setSelect(false), which corrects it.
     */
    private CurveItemView selectedView = null;

    public ReportAdapter(List<CurvePoint> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public CurveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CurveItemView itemView = new CurveItemView(context);
        // Fixed cells: seven fit the report's width, and the curve's y values assume the full height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ReportLayout.getItemViewWidth(), ReportLayout.getItemViewMaxHeight()));
        return new CurveHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CurveHolder holder, int position) {
        CurveItemView itemView = (CurveItemView) holder.itemView;
        itemView.refresh(data.get(position));
        boolean selected = position == selectedPosition;
        itemView.setSelect(selected);
        if (selected) {
            selectedView = itemView;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    /**
     * Highlights item, a child of the list, and clears the previous highlight.
     */
    public void selectItem(View item) {
        if (selectedView != null && selectedView != item) {
            selectedView.setSelect(false);
        }
        // The cast needs item to be one of this adapter's CurveItemView cells.
        selectedView = (CurveItemView) item;
        selectedView.setSelect(true);
        // Read from the parent, so item must be attached to a RecyclerView; the stored position
        // lets a later rebind bring the highlight back.
        selectedPosition = ((RecyclerView) item.getParent()).getChildAdapterPosition(item);
    }

    static class CurveHolder extends RecyclerView.ViewHolder {
        CurveHolder(View itemView) {
            super(itemView);
        }
    }
}
