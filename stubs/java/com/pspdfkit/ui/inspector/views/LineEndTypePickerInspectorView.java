// Stand-in for the PDF SDK's line end picker row: a plain view.
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.List;

public class LineEndTypePickerInspectorView extends LinearLayout implements PropertyInspectorView {

    public interface LineEndTypePickerListener {
        void onLineEndTypePicked(LineEndTypePickerInspectorView view, LineEndType lineEndType);
    }

    /**
     * Unlike PSPDFKit, only context is used; the listener never fires.
     */
    public LineEndTypePickerInspectorView(Context context, String label, List<LineEndType> lineEndTypes,
                                          LineEndType selected, boolean lineStart, LineEndTypePickerListener listener) {
        super(context);
    }
}
