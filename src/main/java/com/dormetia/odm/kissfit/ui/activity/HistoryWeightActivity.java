/*
 * Shows a list of saved weight records in a RecyclerView, with the adapter supplied by
 * WeightHistoryPresenter through setAdapter. A long press on any row whose view type is not 1
 * opens a reused confirm dialog that carries the row's adapter position. Confirming sends that
 * position to the presenter's deleteItem.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dormetia.odm.kissfit.ui.adapter.weight.ItemDecorations;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.callback.RecyclerItemTouchListener;
import com.dormetia.odm.kissfit.ui.home.WeightHistoryPresenter;
import com.dormetia.odm.kissfit.ui.view.ListAdapterView;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.odm.kissfit.ui.widget.widget.dialog.ConfirmDialog;
import com.dormetia.qingling.R;

/**
 * 体重历史数据详情页
 */
public class HistoryWeightActivity extends BasicActivity implements ListAdapterView {


    private TopNavigation topNavigation = null;
    private RecyclerView recyclerView;
    private ConfirmDialog confirmDialog = null;

    /**
     * 启动此Activity
     */
    public static void goActivity(Context context) {
        context.startActivity(new Intent(context, HistoryWeightActivity.class));
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_history_weight;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BasePresenter setupPresenter() {
        // The presenter gets this view and fills the list by calling setAdapter.
        return new WeightHistoryPresenter(this);
    }

    @Override
    public void setupViews() {
        topNavigation = getTopNavigation();
        topNavigation.onTitleShowMode(1);
        topNavigation.setBackground(getResources().getColor(R.color.main_bg_color));
        topNavigation.onShowBackWord(getString(R.string.ym_history));
        recyclerView = findViewById(R.id.history_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDecorations.SpaceItemDecoration());
        // Whether the existing animator is used or a new one is made, change animations end up
        // with zero duration.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        } else {
            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            animator.setChangeDuration(0);//关闭item变更动画
            recyclerView.setItemAnimator(animator);
        }
        // One dialog is created and reused for every long press; its listener is attached once
        // here.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setOnBtnClickResultListener(notarizeListener);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener() {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                super.onItemLongClick(vh);
                // Rows of view type 1 never open the delete dialog.
                if (vh.getItemViewType() != 1) {
                    confirmDialog.setTopText(getString(R.string.hint));
                    confirmDialog.setIvShowing(false);
                    confirmDialog.setTv(getString(R.string.delete_record));
                    // The position is boxed as an Integer, and the dialog hands it back to
                    // onNotarize as the result object.
                    confirmDialog.setReturnObj(vh.getAdapterPosition());
                    confirmDialog.show();
                }
            }
        });
    }

    /**
     * Deletes only when the user confirmed and a position came back. The cast to
     * WeightHistoryPresenter holds because setupPresenter returns that type.
     */
    private ConfirmDialog.OnBtnClickResultListener notarizeListener = new ConfirmDialog.OnBtnClickResultListener() {
        @Override
        public void onNotarize(boolean isNotarize, Object object) {
            if (isNotarize && object != null) {
                ((WeightHistoryPresenter) getPresenter()).deleteItem((Integer) object);
            }

        }
    };
}
