/*
 * A BaseView that receives a RecyclerView adapter; it has the same shape as AdapterView2.
 */
package com.dormetia.odm.kissfit.ui.view;

import android.support.v7.widget.RecyclerView;

import com.dormetia.odm.kissfit.ui.basic.BaseView;

public interface ListAdapterView extends BaseView {
    void setAdapter(RecyclerView.Adapter adapter);
}
