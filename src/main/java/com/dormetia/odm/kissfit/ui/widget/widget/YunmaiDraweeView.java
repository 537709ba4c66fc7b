/*
 * Subclass of Fresco's SimpleDraweeView that loads images from URL strings or resource ids, with
 * an optional placeholder, failure image, circle rounding and progress bar. Every constructor
 * except the hierarchy one makes the background transparent. The callback overload builds its own
 * controller whose listener reports failure on every failed load. It reports success once per id
 * that Fresco passes to onFinalImageSet, tracked in loadedUrls.
 */
package com.dormetia.odm.kissfit.ui.widget.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.HashMap;

public class YunmaiDraweeView extends SimpleDraweeView {

    private ControllerListener controllerListener;

    /**
     * Only key presence matters; the value is always 1, and entries are never removed during the
     * view's life.
     */
    private HashMap<String, Integer> loadedUrls = new HashMap<>();

    public YunmaiDraweeView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public YunmaiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public YunmaiDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public YunmaiDraweeView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public YunmaiDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    private Uri parseUri(String url) {
        // Concatenation turns a null url into the string "null", so Uri.parse never receives null.
        return Uri.parse("" + url);
    }

    //根据资源id展示图片
    public void displayImage(int id) {
        displayImage("res:///" + id);
    }

    public void displayImage(String url) {
        setImageURI(parseUri(url));
    }

    /**
     * A value of -1 or 0 for either id leaves that part of the hierarchy unchanged.
     */
    public void displayImage(String url, int defaultResId, int failureResId) {
        setPlaceholderImage(defaultResId);
        setFailureImage(failureResId);
        setImageURI(parseUri(url));
    }

    public void displayImage(String url, int defaultResId, int failureResId, final ImageDownloadCallback callback) {
        setPlaceholderImage(defaultResId);
        setFailureImage(failureResId);

        // Each call creates a new listener, but the map is shared across calls, so an id already
        // reported is not reported again.
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                // Failures reach the callback every time, with no de-duplication.
                if (callback != null) {
                    callback.onImageDownloadComplete(false);
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                // Report success only the first time an image id is shown
                if (!loadedUrls.containsKey(id)) {
                    if (callback != null) {
                        callback.onImageDownloadComplete(true);
                    }
                    loadedUrls.put(id, 1);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            }
        };
        setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(parseUri(url))
                .build());
    }

    public interface ImageDownloadCallback {
        void onImageDownloadComplete(boolean isSucceed);
    }

    public void setFailureImage(final int failureResId) {
        // Both 0 and -1 mean no failure image.
        if (failureResId != -1 && failureResId != 0) {
            getHierarchy().setFailureImage(getResources().getDrawable(failureResId));
        }
    }

    public void setIsCircle(boolean isCircle) {
        final GenericDraweeHierarchy hierarchy = getHierarchy();
        final RoundingParams roundingParams;
        // Reusing the existing params keeps any other rounding settings; only the circle flag
        // changes. setRoundingParams then applies it.
        if (hierarchy.getRoundingParams() != null) {
            roundingParams = hierarchy.getRoundingParams();
        } else {
            roundingParams = new RoundingParams();
        }
        roundingParams.setRoundAsCircle(isCircle);
        hierarchy.setRoundingParams(roundingParams);
    }

    public void setPlaceholderImage(final int defaultResId) {
        // Both 0 and -1 mean no placeholder.
        if (defaultResId != -1 && defaultResId != 0) {
            getHierarchy().setPlaceholderImage(defaultResId);
        }
    }

    public void setProgressBarImage() {
        // Creates a new ProgressBarDrawable on each call.
        getHierarchy().setProgressBarImage(new ProgressBarDrawable());
    }
}
