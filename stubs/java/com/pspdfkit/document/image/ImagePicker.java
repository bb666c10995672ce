// Stand-in for the PDF SDK's camera/gallery image picker: this stand-in has no camera.
package com.pspdfkit.document.image;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ImagePicker {

    public static void deleteTemporaryFile(Context context, Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
        }
    }

    public void startImageCapture() { throw new UnsupportedOperationException("No camera in this PDF SDK stand-in"); }
}
