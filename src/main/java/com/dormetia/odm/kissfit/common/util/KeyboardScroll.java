/*
 * The registered listener runs on every global layout of scrollView's tree, decides from the
 * visible window frame whether a keyboard is covering the screen, and scrolls to an absolute
 * offset.
 */
package com.dormetia.odm.kissfit.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardScroll {

    /**
     * Scrolls scrollView so that editText stays visible above the soft keyboard.
     */
    public static void addLayoutListener(final View scrollView, final View editText) {

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r);
                int rootHeight = scrollView.getRootView().getHeight();
                int screenHeight = scrollView.getRootView().getHeight();


                // Both heights come from the root view, so the keyboard counts as open when over a
                // quarter of it lies below the frame, e.g. root 2000 and bottom 1200 leave 800,
                // above 500.
                if (screenHeight - r.bottom > rootHeight / 4) {

                    int[] location = new int[2];
                    editText.getLocationInWindow(location);
                    // Puts editText's bottom 20 px above the frame's bottom. The offset is
                    // absolute, so a closed keyboard resets it to 0.
                    int scrollHeight = (location[1] + editText.getHeight()) - r.bottom;
                    scrollView.scrollTo(0, scrollHeight + 20);
                } else {
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }
}
