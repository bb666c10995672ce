// Stand-in for the PDF SDK's colour picker row: a plain view.
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

public class ColorPickerInspectorView extends LinearLayout implements PropertyInspectorView {

    public interface ColorPickerListener {
        void onColorPicked(ColorPickerInspectorView view, int color);
    }

    public ColorPickerInspectorView(Context context, String label, int[] colors, int selectedColor, ColorPickerListener listener) {
        super(context);
    }
}
