/*
 * A BaseView that can open a relationship dialog and toggle a button's enabled state.
 */
package com.dormetia.odm.kissfit.ui.view;

import com.dormetia.odm.kissfit.ui.basic.BaseView;

public interface RelationshipDialogView extends BaseView {

    void showRelationshipDialog();

    void setBtnEnable(boolean enable);
}
