/*
 * Fills in the camera-specific hooks of BaseImageStampModeHandler: it reports the camera tool and
 * mode type, starts an image capture through the inherited image picker, deletes the captured file
 * once the image is released, and builds a fragment tag for each page.
 */
package com.pspdfkit.framework;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.document.image.ImagePicker;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Mode handler for creating image stamps from camera captures.
 */
public final class CameraImageStampModeHandler extends BaseImageStampModeHandler {

    @Override
    @NonNull
    public final AnnotationTool getAnnotationTool() {
        return AnnotationTool.CAMERA;
    }

    @Override
    @NonNull
    public final AnnotationModeType getType() {
        return AnnotationModeType.CAMERA_ANNOTATIONS;
    }

    @Override
    protected final void startImageSelection() {
        // If no image picker is set, nothing happens and no capture starts.
        if (imagePicker != null) {
            imagePicker.startImageCapture();
        }
    }

    @Override
    protected final void releaseImage(@NonNull Uri contentUri) {
        // Delete the temporary image file.
        ImagePicker.deleteTemporaryFile(super.context, contentUri);
    }

    @Override
    protected final String getFragmentTag() {
        // Adding the page index gives each page its own tag, so page 3 ends in ".FRAGMENT_TAG.3".
        return "com.pspdfkit.ui.CameraImageStampAnnotationModeHandler.FRAGMENT_TAG." + super.pageIndex;
    }

    public CameraImageStampModeHandler(@NonNull AnnotationCreationModeController settingsProvider) {
        super(settingsProvider);
    }
}
