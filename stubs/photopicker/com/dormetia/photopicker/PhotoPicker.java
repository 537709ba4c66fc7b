// Stand-in for the maker's photo picker library (com.dormetia.photopicker), which can't be had.
package com.dormetia.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.dormetia.photopicker.component.TakePhotoComponent;

/**
 * Builder that opens PhotoPickerActivity. The picked pictures reach the TakePhotoComponent, which
 * is kept here until the picker activity hands it the result.
 */
public class PhotoPicker {
    static final String EXTRA_PHOTO_COUNT = "photo_count";
    static final String EXTRA_MAX_SIZE = "max_size";
    static final String EXTRA_MAX_HEIGHT = "max_height";

    static TakePhotoComponent pendingComponent;

    private int photoCount = 1;
    private int maxSize = 0;
    private int maxHeight = 0;
    private TakePhotoComponent takePhotoComponent;

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    public PhotoPicker setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
        return this;
    }

    /**
     * The system's own picker lays out its grid, so the column count has no effect here.
     */
    public PhotoPicker setGridColumnCount(int columnCount) {
        return this;
    }

    /**
     * Largest file size in bytes of each written picture; 0 leaves the size free.
     */
    public PhotoPicker setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * Taller pictures are scaled down to this height in pixels; 0 keeps the height.
     */
    public PhotoPicker setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public PhotoPicker setTakePhotoComponent(TakePhotoComponent takePhotoComponent) {
        this.takePhotoComponent = takePhotoComponent;
        return this;
    }

    public void start(Activity activity) {
        pendingComponent = takePhotoComponent;
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_PHOTO_COUNT, photoCount);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
        activity.startActivity(intent);
    }
}
