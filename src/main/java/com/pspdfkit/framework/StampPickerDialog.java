/*
 * Hosts a StampPickerView in a dialog fragment registered under a fixed tag, and forwards each
 * picked stamp to an OnStampPickedListener. The static show method reuses a fragment already in
 * the fragment manager and only replaces its listener. onCreateDialog restores the saved fields,
 * setupDialog builds the picker view and pushes those fields into it, and onStart sizes the
 * window, going full-screen on screens narrower than the maximum width. onSaveInstanceState reads
 * the live view when there is one and falls back to the fields otherwise.
 */
package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * View controller for showing the stamp picker dialog.
 */


public final class StampPickerDialog extends AppCompatDialogFragment {

    /** Called when a stamp picker item has been selected. */
    public interface OnStampPickedListener {
        /** Called if a new item has been selected. */
        void onStampPicked(@NonNull StampPickerItem item, boolean isManuallyCreated);
    }

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateDialog.
     */
    private static final String STATE_DATE_SWITCH = "STATE_DATE_SWITCH";

    private static final String STATE_TIME_SWITCH = "STATE_TIME_SWITCH";

    private static final String STATE_STAMPS_LIST = "STATE_STAMPS_LIST";

    private static final String STATE_CUSTOM_STAMP = "STATE_CUSTOM_STAMP";

    private static final String STATE_STAMP_CREATOR_OPEN = "STATE_STAMP_CREATOR_OPEN";
    private static final String STATE_TOUCH_POINT = "STATE_TOUCH_POINT";
    private static final String STATE_PAGE_INDEX = "STATE_PAGE_INDEX";

    /** Tag for registering this fragment in the fragment manager. */
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.stamps.StampPickerDialog.FRAGMENT_TAG";

    /**
     * Restored from saved state and passed to the StampPickerView constructor, so after recreation
     * the view reopens on the creator panel.
     */
    private boolean stampCreatorOpen = false;

    @Nullable public StampPickerView stampPickerView;

    /**
     * Not saved in the bundle. After recreation it stays null until show or updateListener sets it
     * again, and picks made in the meantime are dropped.
     */
    @Nullable private OnStampPickedListener listener;

    /**
     * Boxed so that null means there is no saved value and the view keeps its own default.
     */
    @Nullable private Boolean dateSwitchState;

    @Nullable private Boolean timeSwitchState;

    /**
     * Used only between restore and setupDialog, and as the fallback that gets saved when no view
     * exists.
     */
    @Nullable public List<StampPickerItem> stampItems;

    @Nullable public StampPickerItem customStamp;

    /**
     * Set by the caller and kept across recreation. Apart from saving and restoring it, this class
     * does not read touchPoint or pageIndex.
     */
    @Nullable public PointF touchPoint;

    /**
     * Holds -1 until it is set; -1 is also the value restored when the bundle has no saved index.
     */
    public int pageIndex = -1;

    /** Returns the current {@link StampPickerDialog} or <code>null</code>, if there isn't one. */
    @Nullable
    public static StampPickerDialog findDialog(@NonNull final FragmentManager fragmentManager) {
        // Returns null when no fragment has the tag. The cast assumes the tag is used only for
        // this class.
        return (StampPickerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }

    /** Replaces the listener of an existing {@link StampPickerDialog} with the given listener. */
    @Nullable
    public static StampPickerDialog updateListener(@NonNull final FragmentManager fragmentManager, @NonNull final OnStampPickedListener listener) {
        // Lets a host reattach its listener after recreation without showing the dialog. It
        // returns null and changes nothing when no dialog is registered.
        StampPickerDialog dialog = findDialog(fragmentManager);
        if (dialog != null) {
            dialog.listener = listener;
        }
        return dialog;
    }

    /** Shows the stamp picker dialog. */
    @NonNull
    public static StampPickerDialog show(@NonNull final FragmentManager fragmentManager, @NonNull final OnStampPickedListener listener) {
        // Use an existing dialog, if it exists.
        StampPickerDialog dialog = findDialog(fragmentManager);
        // A new dialog gets an empty arguments bundle.
        if (dialog == null) {
            final Bundle args = new Bundle();
            dialog = new StampPickerDialog();
            dialog.setArguments(args);
        }
        // Update the dialog.
        dialog.listener = listener;
        // Showing only when the fragment is not already added stops repeated calls from adding a
        // second fragment under the same tag. The listener is replaced in both cases.
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, FRAGMENT_TAG);
        }
        return dialog;
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Restores the fields before the view exists; setupDialog, which the framework calls after
        // onCreateDialog, applies them to the new StampPickerView.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt(STATE_PAGE_INDEX, -1);
            touchPoint = savedInstanceState.getParcelable(STATE_TOUCH_POINT);
            customStamp = savedInstanceState.getParcelable(STATE_CUSTOM_STAMP);
            // getBoolean returns false for a missing key, so after any restore both switch fields
            // are non-null. The keys are missing when no view existed at save time, and in that
            // case both switches are then turned off.
            dateSwitchState = savedInstanceState.getBoolean(STATE_DATE_SWITCH);
            timeSwitchState = savedInstanceState.getBoolean(STATE_TIME_SWITCH);
            stampItems = savedInstanceState.getParcelableArrayList(STATE_STAMPS_LIST);
            stampCreatorOpen = savedInstanceState.getBoolean(STATE_STAMP_CREATOR_OPEN);
        }
        // Sets the frameless, dimmed panel style before super builds the dialog, so the style
        // takes effect.
        setStyle(STYLE_NO_FRAME, R.style.pspdf__Dialog_Light_Panel_Dim);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Allows the back key to cancel the dialog.
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Picks go to whatever the listener field holds at that moment, so a listener replaced
        // later by show or updateListener still receives them.
        stampPickerView = new StampPickerView(getContext(), stampCreatorOpen, new StampPickerView.StampPickerViewListener() {
            @Override
            public void onStampPicked(@NonNull final StampPickerItem item, final boolean isManuallyCreated) {
                if (listener != null) {
                    listener.onStampPicked(item, isManuallyCreated);
                }
            }

            @Override
            public void onBackPressed() {
                if (stampPickerView != null) {
                    // Back inside the creator returns to the stamps list instead of closing; back
                    // on the list dismisses the dialog.
                    if (stampPickerView.isStampCreatorOpen()) {
                        // Return from the stamp creator to the stamps list.
                        final StampPickerView pickerView = stampPickerView;
                        // Skips the transition when the stamps list is already the current panel.
                        if (pickerView.currentPanel != pickerView.stampsPanel) {
                            pickerView.currentPanel = pickerView.stampsPanel;
                            // Brings the list to the front, slides the creator out and the list
                            // in, then updates the title bar's back button and title for the list.
                            pickerView.stampsPanel.bringToFront();
                            pickerView.animatePanelOut(pickerView.creatorPanel, StampPickerView.PanelState.BACK);
                            pickerView.animatePanelIn(pickerView.stampsPanel, StampPickerView.PanelState.BACK);
                            pickerView.titleBar.setBackButtonVisible(pickerView.fullscreen, true);
                            pickerView.titleBar.setTitle(R.string.pspdf__annotation_type_stamp);
                        }
                    } else {
                        dismiss();
                    }
                }
            }
        });
        // Applies the restored state in this order: switches, then the stamp list, then the custom
        // stamp, before the view becomes the dialog content.
        if (dateSwitchState != null) {
            stampPickerView.setDateSwitchState(dateSwitchState);
        }
        if (timeSwitchState != null) {
            stampPickerView.setTimeSwitchState(timeSwitchState);
        }
        if (stampItems != null) {
            stampPickerView.setItems(stampItems);
        }
        if (customStamp != null) {
            stampPickerView.setCustomStampAnnotation(customStamp);
        }
        dialog.setContentView(stampPickerView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final TypedArray typedArray = StampPickerView.getStampPickerAttributes(getContext());
            // Reads the maximum window size from the style, defaulting to 560 dp high and 480 dp
            // wide.
            final int windowMaxHeight = typedArray.getDimensionPixelSize(R.styleable.pspdf__StampPicker_pspdf__maxHeight, ViewUtils.dpToPx(getContext(), 560));
            final int windowMaxWidth = typedArray.getDimensionPixelSize(R.styleable.pspdf__StampPicker_pspdf__maxWidth, ViewUtils.dpToPx(getContext(), 480));
            typedArray.recycle();
            // A screen narrower than the maximum width makes the dialog fill the screen in both
            // directions. Otherwise the width is capped, and the height fills only when the screen
            // is shorter than the maximum height. For example, a 1080 px wide screen with a 1440
            // px maximum width gets MATCH_PARENT for both.
            final boolean useFullWidth = getResources().getDisplayMetrics().widthPixels < windowMaxWidth;
            final boolean useFullHeight = getResources().getDisplayMetrics().heightPixels < windowMaxHeight;
            // Limit width and height and center dialog. On narrow screens make it full-screen.
            dialog.getWindow().setLayout(useFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : windowMaxWidth,
                    useFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (useFullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : windowMaxHeight));
            dialog.getWindow().setGravity(Gravity.CENTER);
            // In full-screen mode on KitKat and later, the status bar is made translucent.
            if (useFullWidth && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Makes the window background transparent, so only what the picker view draws is
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (stampPickerView != null) {
                // Tells the view whether the dialog fills the screen.
                stampPickerView.setFullscreen(useFullWidth);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE_INDEX, pageIndex);
        if (touchPoint != null) {
            outState.putParcelable(STATE_TOUCH_POINT, touchPoint);
        }
        // The live view holds the current state; the fields are saved only when the view was never
        // created.
        if (stampPickerView != null) {
            outState.putBoolean(STATE_DATE_SWITCH, stampPickerView.getDateSwitchState());
            outState.putBoolean(STATE_TIME_SWITCH, stampPickerView.getTimeSwitchState());
            outState.putBoolean(STATE_STAMP_CREATOR_OPEN, stampPickerView.isStampCreatorOpen());
            outState.putParcelable(STATE_CUSTOM_STAMP, stampPickerView.getCustomStampAnnotation());
            // Copied into an ArrayList because putParcelableArrayList requires one.
            outState.putParcelableArrayList(STATE_STAMPS_LIST, new ArrayList<>(stampPickerView.getItems()));
        } else {
            if (customStamp != null) {
                outState.putParcelable(STATE_CUSTOM_STAMP, customStamp);
            }
            if (stampItems != null) {
                outState.putParcelableArrayList(STATE_STAMPS_LIST, new ArrayList<>(stampItems));
            }
        }
    }
}
