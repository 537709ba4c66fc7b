// Stand-in for the maker's photo picker library (com.dormetia.photopicker), which can't be had.
package com.dormetia.photopicker.component;

import java.util.ArrayList;

/**
 * Receives the paths of the pictures the picker wrote.
 */
public interface TakePhotoComponent {
    void onTakeResult(ArrayList<String> paths);
}
