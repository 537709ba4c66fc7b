/*
 * Turns raw touch events on a RecyclerView into per-item tap and long-press calls. The listener
 * binds itself to the first RecyclerView that delivers an intercepted event. It creates a gesture
 * detector there that finds the child under the touch point and hands that child's ViewHolder to
 * onItemClick or onItemLongClick, which subclasses override. It never claims the touch stream, so
 * scrolling and child views keep receiving events.
 */
package com.dormetia.odm.kissfit.ui.callback;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    /**
     * Only the first RecyclerView seen is kept; later calls return early even with a different
     * RecyclerView, so one instance serves one list.
     */
    private void attachRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            return;
        }

        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(this.recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent ev) {
                // A touch with no child underneath, such as a gap between items, produces no
                // callback.
                View childView = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
                if (childView != null) {
                    RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childView);
                    onItemClick(childViewHolder);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent ev) {
                View childView = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
                if (childView != null) {
                    RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(childView);
                    onItemLongClick(childViewHolder);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // onTouchEvent uses gestureDetector without a null check, so it relies on this call having
        // run first.
        attachRecyclerView(rv);
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the event with the RecyclerView and its children; the detector
        // only observes it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Empty hooks; subclasses override these to react to the touched item's ViewHolder.
     */
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {

    }

    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {

    }
}
