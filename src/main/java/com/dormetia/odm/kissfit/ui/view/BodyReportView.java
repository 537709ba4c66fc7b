/*
 * Display contract for a body report screen. It covers BMI text, a progress display set through
 * separate data, score, colour, unit and weight calls, connection wording and status, toasts, a
 * final weight result, and stopping a rotation animation.
 */
package com.dormetia.odm.kissfit.ui.view;

import com.dormetia.odm.kissfit.logic.bean.weight.WeightData;
import com.dormetia.odm.kissfit.ui.basic.BaseView;

public interface BodyReportView extends BaseView {

    void showBmiInfo(String bmiText);

    void showGridViewData();

    void showProgressData(String data);

    void showProgressScore(int score);

    void showProgressStyle(int color);

    void showProgressUnit(String unit);

    void showProgressWeight(float weight, boolean first);

    void showConnectWord(String word);

    void showConnectedWordStatus(int status);

    void showTisToast(String text);

    void showProgressWeightOver(WeightData weightData);

    void stopRotateAnim();
}
