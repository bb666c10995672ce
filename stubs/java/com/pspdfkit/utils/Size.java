// Stand-in for the PDF SDK's width/height pair in PDF points.
package com.pspdfkit.utils;

public class Size {

    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
