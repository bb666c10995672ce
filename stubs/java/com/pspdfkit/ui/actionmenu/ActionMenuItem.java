// Stand-in for the PDF SDK's action menu entry.
package com.pspdfkit.ui.actionmenu;

import android.graphics.drawable.Drawable;

public class ActionMenuItem {

    private final String label;
    private final Drawable icon;
    private final boolean enabled;

    public ActionMenuItem(String label, Drawable icon, boolean enabled) {
        this.label = label;
        this.icon = icon;
        this.enabled = enabled;
    }

    public String getLabel() { return label; }

    public Drawable getIcon() { return icon; }

    public boolean isEnabled() { return enabled; }
}
