package com.example.module_gallery.model;

import java.util.List;

/**
 * What the picker grid (GalleryFragment) asks of the activity that hosts it.
 */
public interface GalleryHost {

    /**
     * Called with the items just tapped. The list is cleared after the call, so the host copies
     * what it keeps.
     */
    void onImagesSelected(List<MediaItem> items);

    /** Starts the camera capture. */
    void takePicture();

    void onPickerLoaded();
}
