/*
 * Inflates a body-shape panel into itself and wires nine BodyShapeItemView cells, body_item1 to
 * body_item9, to entries 0 to 8 of the item tables. Every constructor calls init, so the cells are
 * labelled as soon as the view exists. selectItem then highlights one cell chosen by a numeric
 * value, taking its colour from EnumBodyShape. The title, line, layout and grid fields are only
 * looked up here and are protected so subclasses can reach them.
 */
package com.dormetia.odm.kissfit.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormetia.odm.kissfit.common.EnumBodyShape;
import com.dormetia.qingling.R;

public class BodyShapeView extends LinearLayout {

    protected TextView muscleTitle;
    protected ImageView muscleLine;
    protected RelativeLayout muscleLayout;

    protected BodyShapeItemView bodyItem1;
    protected BodyShapeItemView bodyItem2;
    protected BodyShapeItemView bodyItem3;
    protected BodyShapeItemView bodyItem4;
    protected BodyShapeItemView bodyItem5;
    protected BodyShapeItemView bodyItem6;
    protected BodyShapeItemView bodyItem7;
    protected BodyShapeItemView bodyItem8;
    protected BodyShapeItemView bodyItem9;

    protected GridLayout shapeGrid;

    protected TextView fatTitle;
    protected ImageView fatLine;

    public BodyShapeView(Context context) {
        super(context);
        init();
    }

    public BodyShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BodyShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated views directly to this LinearLayout,
        // which lets bindViews find them by id on this.
        inflater.inflate(R.layout.layout_body_shape, this);
        bindViews(this);
    }

    /**
     * The lookups assume the layout holds BodyShapeItemView instances under body_item1 to
     * body_item9. A missing id gives null, and the showItemInfo calls below then throw.
     */
    private void bindViews(View view) {
        muscleTitle = view.findViewById(R.id.shape_musule_tv);
        muscleLine = view.findViewById(R.id.shape_musule_line_iv);
        muscleLayout = view.findViewById(R.id.muscle_lint_ll);

        bodyItem1 = view.findViewById(R.id.body_item1);
        bodyItem2 = view.findViewById(R.id.body_item2);
        bodyItem3 = view.findViewById(R.id.body_item3);
        bodyItem4 = view.findViewById(R.id.body_item4);
        bodyItem5 = view.findViewById(R.id.body_item5);
        bodyItem6 = view.findViewById(R.id.body_item6);
        bodyItem7 = view.findViewById(R.id.body_item7);
        bodyItem8 = view.findViewById(R.id.body_item8);
        bodyItem9 = view.findViewById(R.id.body_item9);

        shapeGrid = view.findViewById(R.id.shape_gl);

        fatTitle = view.findViewById(R.id.shape_fat_tv);
        fatLine = view.findViewById(R.id.shape_fat_line_iv);

        // Cell n gets index n - 1, so body_item5 shows the fifth entry of each item table.
        bodyItem1.showItemInfo(0);
        bodyItem2.showItemInfo(1);
        bodyItem3.showItemInfo(2);
        bodyItem4.showItemInfo(3);
        bodyItem5.showItemInfo(4);
        bodyItem6.showItemInfo(5);
        bodyItem7.showItemInfo(6);
        bodyItem8.showItemInfo(7);
        bodyItem9.showItemInfo(8);
    }

    /**
     * Only the values 1, 2 and 3 change anything: 3 highlights the second cell, 2 the fifth and 1
     * the eighth, and any other value is ignored. Earlier selections are not cleared, so calling
     * with 3 and then 2 leaves both cells in their selected look.
     */
    public void selectItem(int value) {
        if (value == 3) {
            bodyItem2.selectItem(EnumBodyShape.BODY_SHAPE_LESS_FAT.getColor());
        } else if (value == 2) {
            bodyItem5.selectItem(EnumBodyShape.BODY_SHAPE_STANDARD.getColor());
        } else if (value == 1) {
            bodyItem8.selectItem(EnumBodyShape.BODY_SHAPE_SPORT_THIN.getColor());
        }
    }
}
