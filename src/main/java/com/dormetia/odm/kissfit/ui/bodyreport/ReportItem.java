/*
 * Holds the data for one row of a body report, read by ReportItemHolder.init. hasValue picks
 * between passedRes and normalRes for the icon and decides whether valueText and evaluate are
 * shown. normal set to false makes the holder paint the status background yellow.
 */
package com.dormetia.odm.kissfit.ui.bodyreport;

public class ReportItem
{
    /**
     * Icon resource shown when the item has no value; passedRes is shown when it has one.
     */
    private int normalRes = 0;
    private int passedRes = 0;
    private String title = null;
    private boolean percent = false;
    private boolean normal = false;//默认是黄色背景显示
    private String evaluate = null;//状态显示
    private boolean hasValue = false;// 设置是否有值;
    /**
     * Text put in the proportion view, used only when hasValue is true.
     */
    private String valueText;


    public int getNormalRes()
    {
        return normalRes;
    }

    public void setNormalRes(int normalRes)
    {
        this.normalRes = normalRes;
    }

    public int getPassedRes()
    {
        return passedRes;
    }

    public void setPassedRes(int passedRes)
    {
        this.passedRes = passedRes;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public boolean isPercent()
    {
        return percent;
    }

    public void setPercent(boolean percent)
    {
        this.percent = percent;
    }

    public boolean isNormal()
    {
        return normal;
    }

    public String getEvaluate()
    {
        return evaluate;
    }

    public void setEvaluate(String evaluate)
    {
        this.evaluate = evaluate;
    }

    public void setNormal(boolean normal)
    {
        this.normal = normal;
    }

    public void setHasValue(boolean hasValue)
    {
        this.hasValue = hasValue;
    }

    public boolean isHasValue()
    {
        return hasValue;
    }

    public String getValueText()
    {
        return valueText;
    }

    public void setValueText(String valueText)
    {
        this.valueText = valueText;
    }
}
