// Stand-in for the PDF SDK's base of modes that place an image stamp where the page is tapped.
// This stand-in has no image picker, so imagePicker stays null.
package com.pspdfkit.framework;

import android.net.Uri;

import com.pspdfkit.document.image.ImagePicker;

public abstract class BaseImageStampModeHandler extends BaseTapModeHandler {

    protected ImagePicker imagePicker;

    public BaseImageStampModeHandler(AnnotationCreationModeController settingsProvider) { super(settingsProvider); }

    protected abstract void startImageSelection();

    protected abstract void releaseImage(Uri contentUri);

    protected abstract String getFragmentTag();

    @Override
    protected void onTap(float x, float y) { startImageSelection(); }
}
