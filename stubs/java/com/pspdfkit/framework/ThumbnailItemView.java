// Stand-in for the PDF SDK's page thumbnail cell: an image with a page label under it.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ThumbnailItemView extends FrameLayout {

    private final ImageView thumbnailView;
    private final TextView labelView;

    public ThumbnailItemView(Context context) {
        super(context);
        thumbnailView = new ImageView(context);
        addView(thumbnailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        labelView = new TextView(context);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setItemLabelText(String text) { labelView.setText(text); }

    public void setItemLabelStyle(int textAppearance) {
        if (textAppearance != 0) {
            labelView.setTextAppearance(textAppearance);
        }
    }

    public void setItemLabelBackground(int backgroundRes) {
        if (backgroundRes != 0) {
            labelView.setBackgroundResource(backgroundRes);
        }
    }

    public void setHighlighted(boolean highlighted) {
        setBackgroundColor(highlighted ? Color.LTGRAY : Color.TRANSPARENT);
    }

    public View getThumbnailView() { return thumbnailView; }

    public Drawable getThumbnailDrawable() { return thumbnailView.getDrawable(); }

    public void setThumbnailDrawable(Drawable drawable) { thumbnailView.setImageDrawable(drawable); }
}
