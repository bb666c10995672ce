// Stand-in for the PDF SDK's slider row: a plain view.
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

public class SliderPickerInspectorView extends LinearLayout implements PropertyInspectorView {

    public interface SliderPickerListener {
        void onValuePicked(SliderPickerInspectorView view, int value);
    }

    /**
     * Unlike PSPDFKit, only context is used; listener never fires.
     */
    public SliderPickerInspectorView(Context context, String label, String unit, int min, int max, int value,
                                     SliderPickerListener listener) {
        super(context);
    }
}
