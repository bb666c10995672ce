// Stand-in for the PDF SDK's thumbnail label style.
package com.pspdfkit.framework;

public class ThumbnailStyle {

    public int labelTextStyle;
    public int labelBackground;
}
