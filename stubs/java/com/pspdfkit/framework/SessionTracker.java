// Stand-in for the PDF SDK's bitmap pool: bitmaps are made on demand and recycled on release.
package com.pspdfkit.framework;

import android.graphics.Bitmap;

public class SessionTracker {

    public Bitmap acquireBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmap(int width, int height) { return acquireBitmap(width, height); }

    public void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public void recycleBitmap(Bitmap bitmap) { releaseBitmap(bitmap); }
}
