// Stand-in for the PDF SDK's frame around a colour picker.
package com.pspdfkit.framework;

import android.content.Context;
import android.widget.FrameLayout;

public class ColorPickerContainer extends FrameLayout {

    public ColorPickerContainer(Context context, ColorPickerView colorPickerView) {
        super(context);
        addView(colorPickerView);
    }
}
