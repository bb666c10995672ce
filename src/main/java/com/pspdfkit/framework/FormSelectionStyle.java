package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.R;

/**
 * Styles for form selection.
 */
public final class FormSelectionStyle {

    /**
     * The color for the background of a form element.
     */
    @ColorInt
    public final int highlightColor;

    /**
     * Falls back to 0, a fully transparent color, when the theme does not define it. The other
     * colors fall back to a color resource instead.
     */
    @ColorInt
    public final int itemHighlightColor;

    /**
     * The color for background of a selected text form element.
     */
    @ColorInt
    public final int selectedTextBackgroundColor;

    /**
     * The color that highlights a touched form element.
     */
    @ColorInt
    public final int touchedHighlightColor;

    /**
     * The color for border of a selected text form element.
     */
    @ColorInt
    public final int selectedTextBorderColor;

    /**
     * The color for border of a required text form element.
     */
    @ColorInt
    public final int requiredTextBorderColor;

    private static final int[] styleableIds = R.styleable.pspdf__FormSelection;

    private static final int styleAttr = R.attr.pspdf__formSelectionStyle;

    private static final int defaultStyleRes = R.style.pspdf__FormSelection;

    /**
     * All fields are final and set only here, so a theme change needs a new instance.
     */
    public FormSelectionStyle(@NonNull final Context context) {
        // No attribute set is passed, so values come from the theme's formSelectionStyle, then the
        // default style, then the resource fallback.
        TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableIds,
                styleAttr, defaultStyleRes);
        highlightColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__highlightColor,
                ContextCompat.getColor(context, R.color.pspdf__form_highlight_color));
        itemHighlightColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__itemHighlightColor,
                0);
        selectedTextBackgroundColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__selectedTextElementBackgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__selected_text_form_element_background_color));
        touchedHighlightColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__touchedFormElementHighlightColor,
                ContextCompat.getColor(context, R.color.pspdf__touched_form_element_highlight_color));
        selectedTextBorderColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__selectedTextElementBorderColor,
                ContextCompat.getColor(context, R.color.pspdf__selected_text_form_element_border_color));
        requiredTextBorderColor = a.getColor(
                R.styleable.pspdf__FormSelection_pspdf__requiredTextElementBorderColor,
                ContextCompat.getColor(context, R.color.pspdf__required_text_form_element_border_color));
        // Recycled after the last read; the array must not be used afterwards.
        a.recycle();
    }
}
