// Stand-in for the PDF SDK's rendered thumbnail (the placeholder and fade-in are not kept).
package com.pspdfkit.framework;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class RenderedThumbnailDrawable extends BitmapDrawable {

    public RenderedThumbnailDrawable(Resources resources, Bitmap bitmap, Drawable placeholder, boolean animate) {
        super(resources, bitmap);
    }
}
