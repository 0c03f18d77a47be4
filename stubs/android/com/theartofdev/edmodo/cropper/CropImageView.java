/*
 * Of the library's Guidelines values, only ON is kept.
 */
package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for Android-Image-Cropper's CropImageView, which can't be had here: only its
 * guidelines option, which callers pass to CropImage.ActivityBuilder.
 */
public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
