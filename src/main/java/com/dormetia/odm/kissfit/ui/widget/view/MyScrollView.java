/*
 * Extends NestedScrollView to remember the latest vertical offset and pass every scroll change to
 * a single optional listener, handing itself along so one listener can tell several views apart.
 */
package com.dormetia.odm.kissfit.ui.widget.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class MyScrollView extends NestedScrollView {
    private Context context = null;
    private OnScrollChangedListener scrollListener = null;
    private int scrollY = 0;

    public MyScrollView(Context context) {
        this(context, null);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 清单列表滚动处理接口。
     */
    public interface OnScrollChangedListener {
        /**
         * 滚动事件处理接口。
         *
         * @param view 外部ScrollView对象
         * @param l    当前x轴坐标
         * @param t    当前y轴坐标
         * @param oldl 原x轴坐标
         * @param oldt 原y轴坐标
         */
        void onScrollChanged(MyScrollView view, int l, int t, int oldl, int oldt);
    }

    /**
     * 滚动变化时记录纵向位置并通知监听器。
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Updated on every scroll change, before the listener is called.
        scrollY = t;
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * 滚动事件监听器设置接口。
     *
     * @param scrollViewListener 滚动事件监听器
     */
    public void setOnScrollViewListener(OnScrollChangedListener scrollViewListener) {
        // Replaces any earlier listener; null stops the notifications.
        this.scrollListener = scrollViewListener;
    }
}
