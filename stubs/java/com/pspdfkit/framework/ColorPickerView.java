// Stand-in for the PDF SDK's colour picker: a row of swatches, one per colour.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {

    public interface OnColorPickedListener {
        void onColorPicked(ColorPickerView view, int color);
    }

    private final int[] colors;
    private OnColorPickedListener listener;
    private boolean showSelectionIndicator;

    public ColorPickerView(Context context, int[] colors, boolean showSelectionIndicator) {
        super(context);
        this.colors = colors;
        this.showSelectionIndicator = showSelectionIndicator;
        final int size = ViewUtils.dpToPx(context, 32);
        for (final int color : colors) {
            final View swatch = new View(context);
            swatch.setBackground(new ColorDrawable(color));
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedColor(color);
                    if (listener != null) {
                        listener.onColorPicked(ColorPickerView.this, color);
                    }
                }
            });
            addView(swatch, new LayoutParams(size, size));
        }
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) { this.listener = listener; }

    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            getChildAt(i).setAlpha(!showSelectionIndicator || colors[i] == color ? 1f : 0.5f);
        }
    }

    public void setShowSelectionIndicator(boolean showSelectionIndicator) {
        this.showSelectionIndicator = showSelectionIndicator;
    }
}
