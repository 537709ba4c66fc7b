/*
 * A RecyclerView adapter for the weight history, where each WeightListItem reports its own view
 * type. Type 1 gets a header row showing the item's title, and every other type gets a row with
 * time and weight. The list belongs to the caller and is read on every bind, so it must stay in
 * step with the notify calls made for it. The nested SpaceItemDecoration is attached separately to
 * put a gap between rows.
 */
package com.dormetia.odm.kissfit.ui.adapter.weight;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetia.odm.kissfit.common.EnumWeightUnit;
import com.dormetia.odm.kissfit.common.NumberUtil;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.odm.kissfit.logic.bean.WeightListItem;
import com.dormetia.qingling.R;

import java.util.Date;
import java.util.List;

/**
 * 体重历史列表适配器：类型1为日期分组标题，类型2为一条体重记录（时间和体重）。
 * 列表由WeightHistoryPresenter持有并增删。
 */
public class ItemDecorations extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the header type is named. Any other value returned by getViewType falls through to the
     * weight row.
     */
    private static final int TYPE_HEADER = 1;

    private Context context;
    private List<WeightListItem> items;

    public ItemDecorations(Context context, List<WeightListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_weight_history_header, parent, false));
        }
        return new WeightHolder(inflater.inflate(R.layout.item_weight_history_weight, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeightListItem item = items.get(position);
        // The holder class decides the binding. It always matches the item, because both come from
        // the same getViewType for this position.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).titleText.setText(item.getTitle());
        } else {
            WeightHolder weightHolder = (WeightHolder) holder;
            // Weights are stored in kg and shown in the current user's unit.
            EnumWeightUnit unit = UserManager.getInstance().getCurrentUnit();
            // getDate is taken as milliseconds, and the time follows the device's 12- or 24-hour
            // setting.
            weightHolder.timeText.setText(DateFormat.getTimeFormat(context).format(new Date(item.getDate())));
            // The unit's name follows the number with no space between them.
            weightHolder.weightText.setText(NumberUtil.showWeightByUnitFloat(unit, item.getWeight(), 1) + unit.getName());
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        HeaderHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.weight_history_title_tv);
        }
    }

    static class WeightHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView weightText;

        WeightHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.weight_history_time_tv);
            weightText = itemView.findViewById(R.id.weight_history_weight_tv);
        }
    }

    /**
     * Leaves a 1dp gap under every row, through which the list background shows as a divider.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Converted once, when the decoration is created.
         */
        private final int space = SystemUtil.dipTopx(1);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so the last row gets the gap as well.
            outRect.set(0, 0, 0, space);
        }
    }
}
