/*
 * Builds every page of the report up front from the current user's newest weight chart, then shows
 * them in a ViewPager whose position the horizontal tab strip mirrors in both directions. Paging
 * moves the tab highlight and starts the selected panel's progress animation; tapping a tab moves
 * the pager. buildPages fills pages and panels together, so one index always names a page and its
 * panel, and the adapter only attaches and detaches those prebuilt views.
 */
package com.dormetia.odm.kissfit.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.database.DataQuery;
import com.dormetia.odm.kissfit.logic.bean.UserBase;
import com.dormetia.odm.kissfit.logic.bean.weight.WeightChart;
import com.dormetia.odm.kissfit.logic.standard.WeightStandardHelper;
import com.dormetia.odm.kissfit.ui.basic.BasePresenter;
import com.dormetia.odm.kissfit.ui.basic.BasicActivity;
import com.dormetia.odm.kissfit.ui.bodyreport.BodyCompositionPanel;
import com.dormetia.odm.kissfit.ui.widget.view.MyHorizontalView;
import com.dormetia.odm.kissfit.ui.widget.widget.TopNavigation;
import com.dormetia.qingling.R;

import java.util.ArrayList;

/**
 * Body composition report: one page per report item, with tabs that follow the pages.
 */
public class BodyCompositionActivity extends BasicActivity {

    private TopNavigation topNavigation = null;
    private MyHorizontalView tabView = null;
    private ViewPager viewPager = null;
    /**
     * Built once in buildPages and never rebuilt; the adapter reuses these views each time a page
     * comes back into range.
     */
    private ArrayList<View> pages = new ArrayList<>();
    /**
     * Index i is the panel bound to pages.get(i), which onPageSelected relies on.
     */
    private ArrayList<BodyCompositionPanel> panels = new ArrayList<>();

    /**
     * Opens the report on the given item (an index of mainDataTitleArray).
     */
    public static void startActivity(Context context, int item) {
        Intent intent = new Intent(context, BodyCompositionActivity.class);
        // Read back in setupViews with 0 as the default, so a launch without the extra opens the
        // first item.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_body_composition;
    }

    @Override
    public BasePresenter setupPresenter() {
        return null;
    }

    @Override
    public void setupViews() {
        topNavigation = getTopNavigation();
        topNavigation.onTitleShowMode(1);
        topNavigation.setBackground(getResources().getColor(R.color.main_bg_color));
        topNavigation.onShowBackWord(getString(R.string.more_body_composition_title));
        tabView = findViewById(R.id.body_composition_tab_view);
        viewPager = findViewById(R.id.body_composition_view_pager);

        // Must run before setAdapter, since getCount reads pages.size() and would otherwise report
        // no pages.
        buildPages();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A tab tap pages with animation; the pager's own listener then updates the tab highlight.
        tabView.setOnChangeListener(new MyHorizontalView.OnChangeListener() {
            @Override
            public void onChange(int newPos) {
                viewPager.setCurrentItem(newPos);
            }
        });

        int item = getIntent().getIntExtra("item", 0);
        // Jumps without animation so the chosen item shows at once, and the tabs are set by hand
        // to match. item must lie between 0 and titles.length - 1; for example 2 opens the third
        // title.
        viewPager.setCurrentItem(item, false);
        tabView.currentSelectTv(item);
    }

    /**
     * Builds one page per report item from the current user's newest weight chart.
     */
    private void buildPages() {
        UserBase user = UserManager.getInstance().getCurrentUser();
        WeightStandardHelper standardHelper = new WeightStandardHelper(this);
        DataQuery weightQuery = new DataQuery(MainApplication.mContext,
                2, new Object[]{UserManager.getInstance().getCurrentUId()});
        // All panels are built from this one chart, so every page shows the same reading.
        WeightChart weightChart = weightQuery.queryLast(WeightChart.class);
        // As on the home grid, a user without records is shown an empty chart.
        if (weightChart == null) {
            weightChart = new WeightChart();
        }

        // The icon, title and introduction arrays are read with the same index, so each needs at
        // least as many entries as mainDataTitleArray; getResourceId gives 0 where an icon entry
        // is missing.
        TypedArray iconArray = getResources().obtainTypedArray(R.array.mainDataResPassedArray);
        String[] titles = getResources().getStringArray(R.array.mainDataTitleArray);
        String[] introductions = getResources().getStringArray(R.array.bodyCompositionIntroduceArray);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < titles.length; i++) {
            // Inflated without a parent because the pager attaches it later in instantiateItem.
            View page = inflater.inflate(R.layout.activity_body_composition_page, null);
            BodyCompositionPanel panel = new BodyCompositionPanel();
            panel.initView(page, this);
            panel.initData(iconArray.getResourceId(i, 0), titles[i], introductions[i], i, weightChart, user, standardHelper);
            pages.add(page);
            panels.add(panel);
        }
        // Recycled only after the loop, once every icon id has been copied into its panel.
        iconArray.recycle();
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages for the next instantiateItem.
            container.removeView((View) object);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Lets the tab strip follow a drag between position and position + 1 by the fraction
            // positionOffset.
            tabView.changeScrollDistance(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            tabView.currentSelectTv(position);
            // Runs the animation each time a page becomes selected, whether by swipe or by tab
            // tap.
            panels.get(position).startProgressAnim();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
