/*
 * Shows a dialog for reading and editing an annotation's text contents, with a toolbar for edit,
 * share and delete and a collapsible panel of color and note-icon pickers. onCreateView builds the
 * toolbar, text field and pickers, loading colors and icon names from the defaults manager when it
 * has suitable providers, and then calls updateUi. setAnnotation and onAnnotationUpdated set the
 * annotation state, and updateUi applies it to the views. Text edits, color picks and icon picks
 * are written straight into the annotation, and also into annotationPreferences when one is set.
 * The picker panel opens and closes through one ValueAnimator field; while it is non-null,
 * edit-button toggles are ignored.
 */
package com.pspdfkit.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsColorProvider;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsNoteIconProvider;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.sharing.DocumentSharingManager;

/** Note Annotation Editor. */
public final class NoteAnnotationEditor extends AnnotationEditorDialog {

    /**
     * Light grey used as the note background whenever the annotation's color is 0.
     */
    private final static int defaultColor = Color.rgb(230, 230, 230);
    /**
     * Non-null only while a picker open/close animation runs; onAnimationEnd resets it, and the
     * edit button checks it to ignore taps during an animation.
     */
    private ValueAnimator animator;
    /**
     * Holds the icon rows followed by the color picker container; its visibility is saved across
     * recreation under "NoteAnnotationEditor_pickerShown".
     */
    LinearLayout pickersLayout;
    private EditText contentsEditText;
    private ScrollView scrollView;
    private Toolbar toolbar;
    /**
     * Set through setAnnotation; many listeners read it, so most UI work runs only after it is
     * assigned.
     */
    private Annotation annotation;

    // available icon names and colors for the pickers:
    private String[] iconNames = ColorPalette.DEFAULT_NOTE_ICON_NAMES;
    /**
     * Parallel to iconNames: iconViews[i] is the image view for iconNames[i].
     */
    private View[] iconViews;
    /**
     * Filled in onCreateView from the note color provider when one exists, otherwise from the
     * default palette; updateUi uses it to decide whether the edit button is shown.
     */
    private int[] colors;

    // cache if text can be extracted:
    private boolean textExtractable;

    /**
     * Builds all views, wires their listeners and calls updateUi last; if the annotation is not
     * set yet, updateUi returns early and setAnnotation will fill the views later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with the container as parent attaches the layout and returns that parent,
        // which is cast to LinearLayout.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pspdf__note_annotation_editor, container);

        // note editor dialog has toolbar:
        toolbar = (Toolbar) layout.findViewById(R.id.pspdf__note_annotation_editor_toolbar);
        // The menu has to be inflated here because the edit, share and delete items are looked up
        // by id further down.
        toolbar.inflateMenu(R.menu.pspdf__menu_note_annotation_editor);

        // setup the back icon and color
        Drawable backIcon = toolbar.getNavigationIcon();
        // Falls back to the library's own arrow when the toolbar layout declares no navigation
        // icon.
        if (backIcon == null) {
            backIcon = ContextCompat.getDrawable(inflater.getContext(), R.drawable.pspdf__ic_arrow_back);
        }

        // tint the navigation icon:
        backIcon = ViewUtils.tintDrawable(backIcon, -1);
        toolbar.setNavigationIcon(backIcon);

        // The navigation arrow only dismisses the dialog; it does not delete or save anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close on back button
                dismiss();
            }
        });

        // One listener serves all three menu items and returns true for every click, so clicks are
        // never passed on further.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final int id = item.getItemId();
                if (id == R.id.pspdf__note_annotation_editor_toolbar_edit) {
                    // toggle the color/icon picker - do nothing if animations running
                    if (animator != null) {
                        return true;
                    }
                    final boolean visible = pickersLayout.getVisibility() == View.VISIBLE;
                    if (visible) {
                        hidePickers();
                    } else {
                        if (pickersLayout.getVisibility() != View.VISIBLE) {
                            Context context = getContext();
                            Dialog dialog = getDialog();
                            // if we open the picker close the keyboard to make room for the pickers
                            if (context != null && dialog != null && dialog.getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                            }
                            // Focus is cleared so the text field no longer holds it while the
                            // pickers are shown.
                            contentsEditText.clearFocus();

                            // calculate how high the view needs to be and animate it open.
                            final View view = pickersLayout;
                            // The panel is set to WRAP_CONTENT and made visible so the next layout
                            // pass measures its full height, which is the target height of the
                            // open animation.
                            pickersLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            pickersLayout.setVisibility(View.VISIBLE);
                            // Runs before the first frame after layout: it starts the animation
                            // from 0 up to the measured height, and returning false cancels that
                            // frame so the panel is not drawn fully open for one frame first.
                            final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    animatePickerVisibility(view, View.VISIBLE, 0, pickersLayout.getHeight());
                                    return false;
                                }
                            };
                            ViewTreeObserver treeObserver = view.getViewTreeObserver();
                            // The listener is wrapped in ViewUtils.PreDrawListenerWrapper along
                            // with the panel view.
                            treeObserver.addOnPreDrawListener(new ViewUtils.PreDrawListenerWrapper(view, listener));
                        }
                    }

                } else if (id == R.id.pspdf__note_annotation_editor_toolbar_delete) {
                    // Sets the inherited isDeleting flag before dismiss() is called.
                    isDeleting = true;
                    dismiss();
                } else if (id == R.id.pspdf__note_annotation_editor_toolbar_share) {
                    // share opens the sharing dialog for the contents:
                    DocumentSharingManager.shareText(getContext(), contentsEditText.getText().toString());
                }
                return true;
            }
        });

        final Menu menu = toolbar.getMenu();
        // Reads icon resources from the theme style named by
        // pspdf__annotationEditingToolbarIconsStyle; each lookup below falls back to the built-in
        // drawable when the attribute is not set.
        final TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                null,
                R.styleable.pspdf__AnnotationEditingToolbarIcons,
                R.attr.pspdf__annotationEditingToolbarIconsStyle,
                0
        );
        int editIcon = ta.getResourceId(
                R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__editIcon,
                R.drawable.pspdf__ic_edit
        );
        int shareIcon = ta.getResourceId(
                R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__shareIcon,
                R.drawable.pspdf__ic_share
        );
        int deleteIcon = ta.getResourceId(
                R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__deleteIcon,
                R.drawable.pspdf__ic_delete
        );
        // The TypedArray is recycled only after all three resource ids have been read.
        ta.recycle();

        // setup the edit icon and color
        Drawable ic = ViewUtils.getTintedDrawable(getContext(), editIcon, -1);
        menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit).setIcon(ic);

        // setup the share icon and color
        ic = ViewUtils.getTintedDrawable(getContext(), shareIcon, -1);
        menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_share).setIcon(ic);

        // setup the delete icon and color
        ic = ViewUtils.getTintedDrawable(getContext(), deleteIcon, -1);
        menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_delete).setIcon(ic);

        scrollView = (ScrollView) layout.findViewById(R.id.pspdf__note_annotation_editor_contents_scrollview);

        contentsEditText = (EditText) layout.findViewById(R.id.pspdf__note_annotation_editor_contents);

        // When the user brings up the contents editor close the annotation pickers
        contentsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hidePickers();
                }
            }
        });

        // Setup text change listener to enable/disable the share button
        contentsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The share button only follows the text when sharing is possible at all;
                // textExtractable is set in updateUi.
                if (textExtractable) {
                    setShareEnabled(!TextUtils.isEmpty(s));
                }

                if (annotation != null) {
                    // Every keystroke writes the full text back to the annotation, so nothing else
                    // is needed to save the contents.
                    annotation.setContents(contentsEditText.getText().toString());

                    // set delete button enabled/disabled depending on text change
                    if (annotation.getType() != AnnotationType.NOTE) {
                        setDeleteEnabled(!TextUtils.isEmpty(s));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pickersLayout = (LinearLayout) layout.findViewById(R.id.pspdf__note_annotation_editor_pickers);
        // Restores the open panel without animation after recreation, using the flag written in
        // onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getBoolean("NoteAnnotationEditor_pickerShown", false)) {
            pickersLayout.setVisibility(View.VISIBLE);
        }

        colors = ColorPalette.DEFAULT_NOTE_COLORS;
        if (annotationDefaults != null) {
            // The typed lookup returns null when the NOTE provider is missing or is not a color
            // provider, and the default palette is kept in that case.
            final AnnotationDefaultsColorProvider provider = annotationDefaults.getAnnotationDefaultsProvider(
                    AnnotationType.NOTE, AnnotationDefaultsColorProvider.class);
            if (provider != null) {
                colors = provider.getAvailableColors();
            }
        }

        // No color picker is added when the provider gives a null or empty color list.
        if (colors != null && colors.length > 0) {
            ColorPickerView colorPickerView = new ColorPickerView(getContext(), colors, true);
            ColorPickerContainer container1 = new ColorPickerContainer(getContext(), colorPickerView);
            pickersLayout.addView(container1);

            colorPickerView.setOnColorPickedListener(new ColorPickerView.OnColorPickedListener() {
                @Override
                public void onColorPicked(@NonNull ColorPickerView view, @ColorInt int color) {
                    // The chosen color is stored as the new NOTE default only when preferences are
                    // available.
                    if (annotationPreferences != null) {
                        annotationPreferences.setColor(AnnotationType.NOTE, color);
                    }
                    annotation.setColor(color);
                    // Reads the color back from the annotation so the views below use the value
                    // the annotation actually holds.
                    color = annotation.getColor();

                    // Change text color as well
                    final int lightbgColor = ColorUtils.lighten(color);
                    final int darkBgColor = ColorUtils.darken(color);
                    final int textColor = ColorUtils.getTextColorForBackground(getContext(), color);
                    contentsEditText.setTextColor(textColor);
                    TextViewUtils.setCursorColor(contentsEditText, textColor);
                    TextViewUtils.setHandleColor(contentsEditText, textColor);
                    ViewUtils.setBackground(scrollView, new ColorDrawable(color));
                    ViewUtils.setBackground(pickersLayout, new ColorDrawable(lightbgColor));
                    ViewUtils.setBackground(toolbar, new ColorDrawable(darkBgColor));
                }
            });
        }

        // setup icons:
        if (annotationDefaults != null) {
            // Same typed lookup as for colors; when it fails, the default icon names stay in
            // place.
            final AnnotationDefaultsNoteIconProvider provider = annotationDefaults.getAnnotationDefaultsProvider(
                    AnnotationType.NOTE, AnnotationDefaultsNoteIconProvider.class);
            if (provider != null) {
                iconNames = provider.getAvailableIconNames();
            }
        }
        iconViews = new View[iconNames.length];

        // Lays out icons six per row: 14 names give ceil(14 / 6f) = 3 rows holding indices 0 to 5,
        // 6 to 11 and 12 to 13.
        for (int i = 0; i < Math.ceil(iconNames.length / 6f); i++) {
            final LinearLayout row = (LinearLayout) inflater.inflate(R.layout.pspdf__note_annotation_editor_picker_row, pickersLayout, false);
            // Each row is inserted at index i, so the icon rows come before the color picker
            // container that was added earlier.
            pickersLayout.addView(row, i);
            for (int j = i * 6; j < Math.min(iconNames.length, (i + 1) * 6); j++) {
                final String name = iconNames[j];
                final int drawableResId = ColorPalette.getNoteIconResId(name);
                final ImageView iconImageView = (ImageView) inflater.inflate(R.layout.pspdf__note_annotation_editor_icon_item, row, false);
                // The drawable resource id is kept as the view's tag.
                iconImageView.setTag(drawableResId);
                row.addView(iconImageView);
                iconViews[j] = iconImageView;
                iconImageView.setImageResource(drawableResId);

                iconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (annotationPreferences != null) {
                            // Like a color pick, an icon pick updates the saved NOTE default when
                            // preferences exist and then the annotation itself.
                            annotationPreferences.setNoteAnnotationIcon(AnnotationType.NOTE, name);
                        }
                        ((NoteAnnotation) annotation).setIconName(name);
                        // Moves the selected state to the tapped icon and clears it from all the
                        // others.
                        updateIconSelection();
                    }
                });
            }
        }

        updateUi();
        return layout;
    }

    private void setShareEnabled(final boolean enabled) {
        setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_share, enabled);
    }

    private void setDeleteEnabled(final boolean enabled) {
        setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_delete, enabled);
    }

    /**
     * Dims a disabled item by setting its icon alpha to 100 of 255, and sets the icon again after
     * the alpha change.
     */
    private void setMenuItemEnabled(@IdRes final int itemId, final boolean enabled) {
        final Menu menu = toolbar.getMenu();
        final MenuItem item = menu.findItem(itemId);
        final Drawable d = item.getIcon();
        d.setAlpha(enabled ? 255 : 100);

        item.setEnabled(enabled);
        item.setIcon(d);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only if the pickers aren't visible focus keyboard
        if (pickersLayout.getVisibility() != View.VISIBLE) {
            // Posting delays the focus request until the dialog view has been shown and laid out.
            contentsEditText.post(new Runnable() {
                @Override
                public void run() {
                    // Focuses and shows the keyboard only for an annotation with null or empty
                    // contents; existing text opens without the keyboard.
                    if (annotation != null &&
                            (annotation.getContents() == null || annotation.getContents().isEmpty())) {
                        // Focus on annotation text and bring up keyboard after the dialog has been shown
                        contentsEditText.requestFocus();
                        // Puts the cursor at the end of the text.
                        contentsEditText.setSelection(contentsEditText.getText().length(), contentsEditText.getText().length());
                        ((InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(contentsEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Calls onDismiss directly after super.onCancel.
        onDismiss(dialog);
    }

    @Override
    protected void setAnnotation(@NonNull Annotation annotation) {
        // Ignores an annotation equal to the current one, so the views are not refreshed for it.
        if (this.annotation == null || !this.annotation.equals(annotation)) {
            this.annotation = annotation;
            updateUi();
        }
    }

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        super.onAnnotationUpdated(annotation);
        // Compares by identity, so updates for any other annotation object are ignored.
        if (this.annotation == annotation) {
            // Closes the dialog once the updated annotation no longer supports this editor;
            // otherwise the views are refreshed to match it.
            if (!ColorPalette.supportsNoteEditor(annotation)) {
                dismiss();
            } else {
                updateUi();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onCreateView to reopen the panel without animation.
        outState.putBoolean("NoteAnnotationEditor_pickerShown", pickersLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Applies colors, text, title and menu state from the annotation; it may be called before the
     * view exists, so it returns early without a context, an annotation or the text field.
     */
    private void updateUi() {
        if (getContext() == null || annotation == null || contentsEditText == null) {
            return;
        }

        int color = defaultColor;
        if (annotation.getColor() != 0) {
            color = annotation.getColor();
        }

        // the contents editText may have been modified by the user, so only update
        // it if the contents text is empty.
        if (TextUtils.isEmpty(contentsEditText.getText())) {
            // The text is filled only while the field is empty, so repeated refreshes never
            // overwrite what the user typed.
            contentsEditText.setText(annotation.getContents());
        }

        int textColor = ColorUtils.getTextColorForBackground(getContext(), color);
        contentsEditText.setTextColor(textColor);
        TextViewUtils.setCursorColor(contentsEditText, textColor);
        TextViewUtils.setHandleColor(contentsEditText, textColor);

        scrollView.setBackgroundColor(color);

        toolbar.setTitle(annotation.getSubject());
        // The toolbar is a darker shade and the pickers (below) a lighter shade of the note color,
        // matching what a color pick sets.
        toolbar.setBackgroundColor(ColorUtils.darken(color));

        final Bundle args = getArguments();
        // The "NoteAnnotationEditor_readOnly" argument turns off both kinds of editing; notes are
        // handled by noteIsEditable, while textIsEditable covers types other than FREETEXT and
        // NOTE.
        final boolean noteIsEditable = !(args != null && args.getBoolean("NoteAnnotationEditor_readOnly", false)) &&
                annotation instanceof NoteAnnotation;
        final boolean textIsEditable = !(args != null && args.getBoolean("NoteAnnotationEditor_readOnly", false)) &&
                annotation.getType() != AnnotationType.FREETEXT &&
                annotation.getType() != AnnotationType.NOTE;
        final Menu menu = toolbar.getMenu();

        // remove edit/delete buttons if the annotation isn't editable:
        if (noteIsEditable || textIsEditable) {
            // get lighter assets:
            pickersLayout.setBackgroundColor(ColorUtils.lighten(color));

            // select the current icon.
            updateIconSelection();

            // hide edit button for text annotations or if there are no colors or icons:
            if (textIsEditable ||
                    (colors == null || colors.length == 0) &&
                            (iconNames == null || iconNames.length == 0)) {
                // && binds tighter than ||, so the edit button is hidden for non-note text, or for
                // a note when both the color list and the icon list are empty.
                menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit).setVisible(false);
            }

            // disable menu buttons and edits if the annotation is locked
            boolean locksContents = annotation.hasFlag(AnnotationFlags.LOCKEDCONTENTS);
            // LOCKEDCONTENTS disables the edit button and the text field, while LOCKED disables
            // the delete button.
            boolean isLocked = annotation.hasFlag(AnnotationFlags.LOCKED);
            boolean editsAllowed = ColorPalette.isAnnotationEditable(annotation);
            // Both buttons also need ColorPalette.isAnnotationEditable to be true.
            setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_edit, !locksContents && editsAllowed);
            setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_delete, !isLocked && editsAllowed);

            if (textIsEditable) {
                // enable delete if the text is not empty and change the icon to a "clear" action
                setDeleteEnabled(!TextUtils.isEmpty(contentsEditText.getText()));

                final MenuItem deleteItem = menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_delete);
                // For non-note text the delete item is relabelled as "clear", and setDeleteEnabled
                // above enables it only when there is text.
                deleteItem.setTitle(DateFormatter.getString(getContext(), R.string.pspdf__clear, null));
            }

            contentsEditText.setEnabled(editsAllowed && !locksContents);
        } else {
            // Read-only or unsupported annotations lose both the edit and delete items, and their
            // text cannot be changed.
            menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit).setVisible(false);
            menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_delete).setVisible(false);
            contentsEditText.setEnabled(false);
        }

        // hide share button when text sharing is disabled:
        MenuItem shareItem = menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_share);
        if (configuration != null && configuration.isTextSharingEnabled()) {
            // Text counts as extractable only when a document is set and its permissions include
            // EXTRACT; the TextWatcher reads this flag to toggle the share button while typing.
            textExtractable = document != null && document.permissions.clone().contains(DocumentPermission.EXTRACT);
            setShareEnabled(textExtractable && !TextUtils.isEmpty(contentsEditText.getText()));
        } else {
            // With sharing turned off in the configuration the share item is hidden and the flag
            // is cleared, so typing never enables the button.
            shareItem.setVisible(false);
            textExtractable = false;
        }
    }

    /**
     * Only note annotations have an icon; for other types no view changes.
     */
    private void updateIconSelection() {
        // select the current icon.
        if (annotation.getType() == AnnotationType.NOTE) {
            final NoteAnnotation noteAnnotation = (NoteAnnotation) annotation;
            final String iconName = noteAnnotation.getIconName();
            for (int i = 0; i < iconNames.length; i++) {
                // At most one view gets the selected state; if the note's icon name is not in
                // iconNames, none does.
                iconViews[i].setSelected(iconNames[i].equals(iconName));
            }
        }
    }

    private void hidePickers() {
        // Runs only while the panel is visible; the animation ends by setting it to GONE.
        if (pickersLayout.getVisibility() == View.VISIBLE) {
            animatePickerVisibility(pickersLayout, View.GONE, pickersLayout.getHeight(), 0);
        }
    }

    /**
     * Animates the view's height through the given values, for example 0 to the measured height to
     * open or the current height to 0 to close, and sets the final visibility at the end.
     */
    private void animatePickerVisibility(final View view, final int visibility, final int... values) {
        animator = ValueAnimator.ofInt(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The height is set on the layout params each frame, and requestLayout makes the
                // change take effect.
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(visibility);
                // Clearing the field at the end allows the edit button to start the next toggle.
                animator = null;
            }
        });
        animator.start();
    }
}
