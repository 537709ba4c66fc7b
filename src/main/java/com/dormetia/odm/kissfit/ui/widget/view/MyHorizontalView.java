/*
 * Draws a horizontally scrolling row of title tabs with a bar indicator under the selected one.
 * After inflation it builds a scroll view, a content frame and one tab per title, each placed by
 * its left margin, with the indicator added last. The indicator moves by changing its left margin.
 * pageTurning colors the chosen tab and scrolls to the page of visibleCount tabs that holds it,
 * while a tap only reports the tab index to the OnChangeListener. Sizes are static fields shared
 * by all instances, reset and converted to pixels in each constructor.
 */
package com.dormetia.odm.kissfit.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.qingling.R;

/**
 * 包含指示动画的、水平滚动的标签控件。
 */
public class MyHorizontalView extends FrameLayout {
    private static final String TAG = "TrueLies" + MyHorizontalView.class.getName();

    private static int topOffset = 48;
    private static int viewWidth = 360;
    private static int itemWidth = 90;
    private static int itemHeight = 46;
    private static int textSize = 14;
    /**
     * Read once when the class loads, so MainApplication.mContext must be set before this class is
     * first used.
     */
    private static int selectedColor = MainApplication.mContext.getResources().getColor(R.color.main_bg_color);
    private static int textColor = 0x7F2C2E3A;
    private static int indicatorHeight = 2;
    /**
     * Taken from dp values: 360 / 90 gives 4 tabs per page.
     */
    private static int visibleCount = 0;  // 屏幕可显示的标签数

    private String[] titles = null;              // 标签标题数据
    private HorizontalScrollView scrollView = null;    // 支持水平滚动的控件，是本控件的唯一直接子控件
    private FrameLayout contentLayout = null;    // 包含所有标签的控件，是ScrollView的唯一直接子控件
    private OnChangeListener changeListener = null;     // 选择项变化监听器
    private Context context = null;
    private TextView indicator = null;   // 指示动画显示控件
    /**
     * Lets getTab restore the previous tab's color when another tab is chosen.
     */
    private TextView selectedView = null;   // 当前选中的标签控件，如果为NULL，表明当前无选中的标签
    public MyHorizontalView(Context context) {
        this(context, null);
    }

    public MyHorizontalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        indicator = new TextView(context);
        setBackgroundColor(Color.WHITE);

        // 获取标签标题数据
        titles = this.context.getResources().getStringArray(R.array.mainDataTitleArray);
        initDimensions();
    }

    /**
     * 根据坐标获得标签，将其设为选中颜色，并恢复之前选中标签的颜色。
     *
     * @param index 标签下标
     * @return 对应的标签控件
     */
    private TextView getTab(int index) {
        // Works only after buildTabs has run and for indices below titles.length, because the
        // indicator is the child after the last tab.
        TextView tab = (TextView) contentLayout.getChildAt(index);
        tab.setTextColor(selectedColor);
        if (selectedView != null && selectedView != tab) {
            selectedView.setTextColor(textColor);
        }
        return tab;
    }

    /**
     * 初始化所有控件尺寸。
     */
    private void initDimensions() {
        // 尺寸
        topOffset = 48;           // 高度Y轴偏移量，单位：dp
        itemWidth = 90;           // 每个标签的宽度，单位：dp
        itemHeight = 46;          // 每个标签的高度，单位：dp
        textSize = 14;            // 文字大小，单位：sp
        indicatorHeight = 2;      // 指示器高度，单位：dp
        viewWidth = 360;          // 本控件宽度，单位：dp

        // visibleCount is computed before the dp-to-px conversion, and resetting the static fields
        // first keeps a second instance from converting pixel values a second time.
        visibleCount = viewWidth / itemWidth;

        // 转换尺寸
        topOffset = dip2px(topOffset);
        itemWidth = dip2px(itemWidth);
        itemHeight = dip2px(itemHeight);
        textSize = sp2px(textSize);
        indicatorHeight = dip2px(indicatorHeight);
        viewWidth = dip2px(viewWidth);
    }

    /**
     * 创建标签。
     */
    private void buildTabs() {
        // 移除所有子控件
        this.removeAllViews();

        scrollView = new HorizontalScrollView(context);
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT
        );
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setLayoutParams(scrollLayoutParams);
        this.addView(scrollView);

        contentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT
                , itemHeight
        );
        contentLayout.setLayoutParams(contentLayoutParams);
        scrollView.addView(contentLayout);

        // 逐个添加标签
        TextView textView;
        FrameLayout.LayoutParams tabLayoutParams;
        for (int i = 0; i < titles.length; i++) {
            tabLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            // Tabs are placed by margin in a FrameLayout: tab i starts at itemWidth * i, so tab 2
            // starts at 180 dp.
            tabLayoutParams.leftMargin = itemWidth * i;

            textView = new TextView(context);
            textView.getPaint().setTextSize(textSize);
            textView.setTextColor(textColor);
            textView.setText(titles[i]);
            textView.setLayoutParams(tabLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.getPaint().setFakeBoldText(true);
            // The index is stored as a String tag and parsed back in tabClickListener.
            textView.setTag(String.valueOf(i));
            textView.setOnClickListener(tabClickListener);

            contentLayout.addView(textView);
        }

        // 添加指示器
        FrameLayout.LayoutParams indicatorLayoutParams = new FrameLayout.LayoutParams(itemWidth, indicatorHeight);
        // Anchored to the bottom and added after every tab, so it draws over them.
        indicatorLayoutParams.gravity = Gravity.BOTTOM;
        indicator.setLayoutParams(indicatorLayoutParams);
        indicator.setBackgroundColor(selectedColor);

        // 指示器是ContentLayout的最后一个（最上面的）子控件
        contentLayout.addView(indicator);
    }

    /**
     * 由滚动事件引起的指示条移动动画。
     * @param position 当前页面下标
     * @param offset 页面滚动偏移比例
     */
    public void changeScrollDistance(int position,float offset){
        // Follows page scrolling: position 1 with offset 0.5 and 90 dp tabs puts it at 135 dp in
        // pixels; selection and scroll position stay unchanged.
        int leftMargin=(int)(position*itemWidth+itemWidth*offset);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        indicator.setLayoutParams(layoutParams);
    }

    /**
     * @param position 手动点击标签引起的指示条移动动画。
     */
    public void currentSelectTv(int position){
        // Snaps the indicator to the tab's left edge, then pageTurning updates the color and the
        // scroll.
        int leftMargin=position*itemWidth;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        indicator.setLayoutParams(layoutParams);
        pageTurning(position);
    }

    /**
     * 将dp值转换为像素
     *
     * @param dpValue dp值
     * @return 像素值
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 90 dp at density 3 gives 270.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Tabs exist only after this runs, so getTab and the indicator methods depend on it.
        buildTabs();
    }

    public void pageTurning(final int position) {
        //1、传参  标签的下标
        TextView tab = getTab(position);
        //2、position/visibleCount  才知道要移动的页面
        int page = (int) (position / (float) visibleCount);
        //3、具体的移动
        post(new Runnable() {
            @Override
            public void run() {
                // smoothScrollTo传入的是移动x轴的位置
                scrollView.smoothScrollTo(viewWidth * page, 0);
            }
        });
        // Set after getTab, so the earlier selection could be reset first.
        selectedView = tab;
    }

    public void setOnChangeListener(OnChangeListener onSelectChangedListener) {
        this.changeListener = onSelectChangedListener;
    }

    /**
     * 标签点击事件监听器
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String pos = (String) view.getTag();
            // A tap only reports its index; color and indicator change only when currentSelectTv
            // or pageTurning is called.
            if (pos != null && changeListener != null) {
                changeListener.onChange(Integer.parseInt(pos));
            }
        }
    };

    /**
     * 将sp值转换为像素
     *
     * @param spValue sp值
     * @return 像素值
     */
    public int sp2px(float spValue) {
        // scaledDensity also applies the user's font scale, unlike the density used in dip2px.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 标签选择变化监听器，将选择变化事件从标签类抛给外部使用者。
     */
    public interface OnChangeListener {
        void onChange(int newPos);
    }
}
