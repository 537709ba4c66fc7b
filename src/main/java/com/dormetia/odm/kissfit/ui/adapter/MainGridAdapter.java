/*
 * Adapts a list of ReportItem to a grid. Each cell inflates item_main_entrance once, is reused
 * when the grid recycles views, and is filled through a ReportItemHolder on every bind. The list
 * is held by reference, not copied, so changes to it show after the adapter is notified.
 */
package com.dormetia.odm.kissfit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormetia.odm.kissfit.ui.bodyreport.ReportItem;
import com.dormetia.odm.kissfit.ui.bodyreport.ReportItemHolder;
import com.dormetia.qingling.R;

import java.util.List;

/**
 * 首页网格适配器：每个ReportItem一个item_main_entrance格子
 */
public class MainGridAdapter extends BaseAdapter {

    private Context context;
    private List<ReportItem> items;

    public MainGridAdapter(Context context, List<ReportItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with attachToRoot false, because the grid itself adds the cell to its
            // parent.
            view = LayoutInflater.from(context).inflate(R.layout.item_main_entrance, parent, false);
        }
        // A new holder is made on each call and not stored on the view, so every bind fills the
        // cell anew.
        new ReportItemHolder().init(context, view, items.get(position), false);
        return view;
    }
}
