// Stand-in for the PDF SDK's full colour picker row: a plain view.
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

public class ColorPickerInspectorDetailView extends LinearLayout implements PropertyInspectorView {

    public interface ColorPickerListener {
        void onColorPicked(ColorPickerInspectorDetailView view, int color);
    }

    private ColorPickerListener listener;

    public ColorPickerInspectorDetailView(Context context, int[] colors, int selectedColor, boolean showSelectionIndicator) {
        super(context);
    }

    /**
     * Stored but never called, unlike PSPDFKit, which reports each picked colour.
     */
    public void setOnColorPickedListener(ColorPickerListener listener) { this.listener = listener; }
}
