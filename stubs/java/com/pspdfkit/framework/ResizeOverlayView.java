// Stand-in for the PDF SDK's overlay with the resize handles of a selected annotation.
package com.pspdfkit.framework;

import android.content.Context;
import android.view.View;

public class ResizeOverlayView extends View {

    public enum ResizeHandle {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
    }

    public ResizeOverlayView(Context context) { super(context); }
}
