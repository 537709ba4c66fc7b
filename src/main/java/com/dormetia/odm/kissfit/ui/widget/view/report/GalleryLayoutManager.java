/*
 * Lays out report cells in one row or column so that every cell, the first and last included, can
 * stop in the middle of the list, and reports which cell is there. attach must run before the
 * first layout, because onLayoutChildren reads recyclerView to set its padding. After a layout,
 * onLayoutCompleted reports the start position once that cell has a view. While the list moves,
 * the scroll listener reports each cell that crosses the centre; once the list is idle and
 * snapped, it reports the centred cell. Both reporting paths write scrollSelectedPosition, so a
 * cell already reported is not reported again as scroll-selected.
 */
package com.dormetia.odm.kissfit.ui.widget.view.report;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dormetia.odm.kissfit.common.util.ReportLayout;

/**
 * 报告曲线的画廊式布局：列表两端留出半屏空白，每一项都能停在中间，
 * 滚动停止后吸附到离中心最近的一项并把它作为选中项。
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    /**
     * The list this manager is attached to; null until attach.
     */
    public RecyclerView recyclerView = null;

    /**
     * Picks the child nearest the list's centre and, after a fling or drag, scrolls it onto the
     * centre; the scroll listener also uses it to find the centred cell.
     */
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnItemSelectedListener onItemSelectedListener = null;
    /**
     * The position last reported through either callback, or NO_POSITION before the first report;
     * onScrolled compares against it so each cell fires onItemScrollSelected once per crossing.
     */
    private int scrollSelectedPosition = RecyclerView.NO_POSITION;
    // Reported as selected once the first layout has placed it.
    private int pendingPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        // No context is passed, and reverseLayout is false, so position 0 comes first at the left
        // or top.
        super(null, orientation, false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Becomes recyclerView's layout manager and starts with position in the centre (none when
     * position is -1).
     */
    public void attach(RecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        // Lets cells draw inside the padding added in onLayoutChildren; otherwise cells scrolled
        // into the end gaps would be clipped away.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        // Set before the scroll so onLayoutCompleted can report this position once its view
        // exists; -1 equals NO_POSITION, so then nothing is reported.
        pendingPosition = position;
        // With the padding below, an item at the start edge sits in the centre.
        scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Half the free space on each side, so the first and last items can reach the centre.
        if (getOrientation() == HORIZONTAL) {
            // Example: a 1080 px wide list with 150 px cells gets (1080 - 150) / 2 = 465 px on
            // each side; a cell wider than the list gives 0 instead of a negative padding.
            int padding = Math.max(0, (getWidth() - ReportLayout.getItemViewWidth()) / 2);
            // Padding is only set when it differs, because setPadding asks for a new layout and
            // setting it every time would start another layout on each pass.
            if (recyclerView.getPaddingLeft() != padding || recyclerView.getPaddingRight() != padding) {
                recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
            }
        } else {
            int padding = Math.max(0, (getHeight() - ReportLayout.getItemViewMaxHeight()) / 2);
            if (recyclerView.getPaddingTop() != padding || recyclerView.getPaddingBottom() != padding) {
                recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), padding);
            }
        }
        // Runs after the padding is settled, so children are placed inside the new insets.
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // Null while that position has not been laid out; pendingPosition is then kept and
            // checked again after the next layout.
            View item = findViewByPosition(pendingPosition);
            if (item != null) {
                // Cleared before notifying, so the start position is reported at most once even if
                // the listener causes another layout.
                pendingPosition = RecyclerView.NO_POSITION;
                notifySelected(item);
            }
        }
    }

    /**
     * Shared by the start-up report and the idle snap; setting scrollSelectedPosition here stops
     * onScrolled from reporting the same cell again.
     */
    private void notifySelected(View item) {
        int position = getPosition(item);
        scrollSelectedPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(recyclerView, item, position);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Each time another item passes the centre.
            View item = snapHelper.findSnapView(GalleryLayoutManager.this);
            // findSnapView gives null when the list has no children.
            if (item == null) {
                return;
            }
            int position = getPosition(item);
            if (position != scrollSelectedPosition) {
                scrollSelectedPosition = position;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemScrollSelected(recyclerView, item, position);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Drag and settling states are skipped; only a stop can mean a final selection.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            View item = snapHelper.findSnapView(GalleryLayoutManager.this);
            if (item == null) {
                return;
            }
            // Not yet centred: the snap helper scrolls on and this runs again when it stops.
            int[] distance = snapHelper.calculateDistanceToFinalSnap(GalleryLayoutManager.this, item);
            // Example: a cell 12 px left of centre gives a distance of {-12, 0}, so nothing is
            // reported yet; the snap scroll ends idle again with {0, 0}, and then the cell is
            // reported.
            if (distance[0] == 0 && distance[1] == 0) {
                notifySelected(item);
            }
        }
    };

    public interface OnItemSelectedListener {
        /**
         * An item reached the centre while the list is still moving.
         */
        void onItemScrollSelected(RecyclerView recyclerView, View item, int position);

        /**
         * The list stopped with this item in the centre.
         */
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
