// Stand-in for the PDF SDK's border style picker row: a plain view.
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.List;

public class BorderStylePickerInspectorView extends LinearLayout implements PropertyInspectorView {

    public interface BorderStylePickerListener {
        void onBorderStylePicked(BorderStylePickerInspectorView view, BorderStylePreset preset);
    }

    /**
     * Unlike PSPDFKit, only context is used; the listener never fires.
     */
    public BorderStylePickerInspectorView(Context context, String label, List<BorderStylePreset> presets,
                                          BorderStylePreset selected, BorderStylePickerListener listener) {
        super(context);
    }
}
