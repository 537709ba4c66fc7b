/*
 * A BaseView for report pages: it takes ReportData, shows four values with four units in matching
 * positions, clears item selection, and stores a report type that getReportType reads back.
 */
package com.dormetia.odm.kissfit.ui.view;

import com.dormetia.odm.kissfit.logic.bean.ReportData;
import com.dormetia.odm.kissfit.ui.basic.BaseView;

public interface ReportView extends BaseView {
    void cancelItemSelect();

    void setReportData(ReportData reportData);

    void showInfoText(String value1, String value2, String value3, String value4);

    void showUnitText(String unit1, String unit2, String unit3, String unit4);

    void setReportType(int type);

    int getReportType();
}
