/*
 * Builds in code one cell of a nine-entry body-shape grid: a hidden highlight background behind a
 * centred row that holds an icon and a two-line label. showItemInfo stores an index and loads that
 * entry's normal icon and text from parallel static tables. selectItem later recolours the label
 * and swaps in the selected icon for the same index. selectItem therefore relies on showItemInfo
 * having set the index first; otherwise it uses the default index 0. An index outside 0 to 8
 * throws ArrayIndexOutOfBoundsException in either method.
 */
package com.dormetia.odm.kissfit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.qingling.R;

public class BodyShapeItemView extends RelativeLayout {

    private ImageView selectedBackground;
    private ImageView icon;
    private TextView label;

    /**
     * Position in the three static tables; it stays 0 until showItemInfo sets it.
     */
    private int index;

    public BodyShapeItemView(Context context) {
        super(context);
        init();
    }

    public BodyShapeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BodyShapeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        buildLayout();
    }

    /**
     * Views are added in order, so the background sits beneath the row. All three constructors
     * reach this, so every instance gets the same tree.
     */
    private void buildLayout() {
        selectedBackground = new ImageView(getContext());
        LayoutParams backgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A 6 dp inset on every side keeps the highlight inside the cell's edges.
        backgroundParams.setMargins(SystemUtil.dipTopx(getContext(), 6.0F), SystemUtil.dipTopx(getContext(), 6.0F),
                SystemUtil.dipTopx(getContext(), 6.0F), SystemUtil.dipTopx(getContext(), 6.0F));
        selectedBackground.setImageResource(R.drawable.body_page_bodyshape_select_bg);
        // Starts GONE, so a freshly built cell shows no highlight and takes no space for it.
        selectedBackground.setVisibility(GONE);
        addView(selectedBackground, backgroundParams);

        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        row.setOrientation(LinearLayout.HORIZONTAL);
        icon = new ImageView(getContext());
        label = new TextView(getContext());
        label.setMaxLines(2);
        label.setTextColor(getResources().getColor(R.color.body_shape_normal_color));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The label has a fixed 45 dp width and at most two lines, so longer text wraps once and
        // then is cut off. It sits 5 dp to the right of the icon.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SystemUtil.dipTopx(getContext(), 45.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = SystemUtil.dipTopx(getContext(), 5.0F);
        label.setLayoutParams(lp);

        row.addView(icon);
        row.addView(label);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(row, rowParams);
    }

    /**
     * Takes a resolved colour value, not a resource id. The icon comes from itemSelectedIcons at
     * the stored index, so it matches the text that showItemInfo set.
     */
    public void selectItem(int textColor) {
        this.label.setTextColor(textColor);
        this.icon.setImageResource(itemSelectedIcons[index]);
    }

    /**
     * Example: showItemInfo(4) loads body_page_normal_item5 and body_shape_item5; a later
     * selectItem then shows body_page_select_item5.
     */
    public void showItemInfo(int index) {
        this.index = index;

        icon.setImageResource(itemNormalIcons[index]);
        label.setText(itemTextIds[index]);
    }

    /**
     * The three tables are parallel: entry i in each describes the same shape, so all three must
     * keep the same length and order.
     */
    private static final int[] itemTextIds = new int[]{
            R.string.body_shape_item1,
            R.string.body_shape_item2,
            R.string.body_shape_item3,
            R.string.body_shape_item4,
            R.string.body_shape_item5,
            R.string.body_shape_item6,
            R.string.body_shape_item7,
            R.string.body_shape_item8,
            R.string.body_shape_item9,
    };
    private static final int[] itemNormalIcons = new int[]{
            R.drawable.body_page_normal_item1,
            R.drawable.body_page_normal_item2,
            R.drawable.body_page_normal_item3,
            R.drawable.body_page_normal_item4,
            R.drawable.body_page_normal_item5,
            R.drawable.body_page_normal_item6,
            R.drawable.body_page_normal_item7,
            R.drawable.body_page_normal_item8,
            R.drawable.body_page_normal_item9,
    };

    private static final int[] itemSelectedIcons = new int[]{
            R.drawable.body_page_select_item1,
            R.drawable.body_page_select_item2,
            R.drawable.body_page_select_item3,
            R.drawable.body_page_select_item4,
            R.drawable.body_page_select_item5,
            R.drawable.body_page_select_item6,
            R.drawable.body_page_select_item7,
            R.drawable.body_page_select_item8,
            R.drawable.body_page_select_item9,
    };

}
