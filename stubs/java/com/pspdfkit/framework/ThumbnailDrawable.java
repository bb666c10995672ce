// Stand-in for the PDF SDK's placeholder of a thumbnail: a plain colour of the thumbnail's size.
package com.pspdfkit.framework;

import android.graphics.drawable.ColorDrawable;

public class ThumbnailDrawable extends ColorDrawable {

    private final int width;
    private final int height;

    public ThumbnailDrawable(int color, int width, int height) {
        super(color);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicWidth() { return width; }

    @Override
    public int getIntrinsicHeight() { return height; }
}
