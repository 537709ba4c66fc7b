/*
 * A BaseView that accepts any RecyclerView adapter to show its list contents.
 */
package com.dormetia.odm.kissfit.ui.view;

import android.support.v7.widget.RecyclerView;

import com.dormetia.odm.kissfit.ui.basic.BaseView;

public interface AdapterView2 extends BaseView {
    void setAdapter(RecyclerView.Adapter adapter);
}
