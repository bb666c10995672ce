/*
 * Builds the editor for a custom stamp: a text field, a color picker and date and time switches
 * feed a cached StampAnnotation, which is rendered into a StampDrawable and shown in the preview
 * image. Each edit rebuilds stampItem as a CUSTOM picker item with the current text, subtext, size
 * and annotation color, and the preview is redrawn from that item. Nothing is previewed until
 * setCustomStamp supplies an item, because updateCustomStamp keeps an item only while both
 * stampItem and stampAnnotation exist. The accept button shows only for non-empty trimmed text and
 * passes stampItem.mutate() to the OnStampAcceptListener.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * The constructor needs an OnStampAcceptListener, so there is no XML inflation constructor, and
 * the lint suppression acknowledges that.
 */
@SuppressLint("ViewConstructor")
public final class StampCreatorView extends RelativeLayout {
    /**
     * Read from the stamp picker style in the constructor, white when the style leaves it unset,
     * and applied as this view's background.
     */
    @ColorInt
    int backgroundColor;

    /**
     * Its text watcher drives two things: the live preview and the debounced accept button update.
     */
    @NonNull
    public EditText textInput;

    @NonNull
    private ImageView previewImage;

    @NonNull
    private FloatingActionButton acceptButton;

    @NonNull
    private ColorPickerView colorPicker;

    @NonNull
    private Switch dateSwitch;

    @NonNull
    private Switch timeSwitch;

    /**
     * May be null, in which case pressing the accept button does nothing.
     */
    @Nullable private final OnStampAcceptListener listener;

    /**
     * Cached annotation that the preview draws. It is created from stampItem on the first preview
     * or when setCustomStamp forces recreation, and its color becomes the text color of every
     * rebuilt item.
     */
    @Nullable private StampAnnotation stampAnnotation;

    /**
     * The stamp being edited. It is replaced by a newly built CUSTOM item on each text, color or
     * switch change, and updateCustomStamp sets it to null when no annotation exists yet.
     */
    @Nullable private StampPickerItem stampItem;

    /**
     * Reads the style attributes, inflates the layout, wires the text, color, switch and button
     * listeners, then sets the initial button and preview state. stampItem is still null here, so
     * the preview stays empty until setCustomStamp is called.
     */
    public StampCreatorView(@NonNull Context context, @Nullable OnStampAcceptListener listener) {
        super(context);
        this.listener = listener;
        final TypedArray typedArray = StampPickerView.getStampPickerAttributes(getContext());
        backgroundColor = typedArray.getColor(R.styleable.pspdf__StampPicker_pspdf__backgroundColor, Color.WHITE);
        final int textColor = typedArray.getColor(R.styleable.pspdf__StampPicker_pspdf__textColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_gray_dark));
        final int hintColor = typedArray.getColor(R.styleable.pspdf__StampPicker_pspdf__hintColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_gray));
        final int acceptCustomStampIconColor = typedArray.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconColor, Color.WHITE);
        // Falls back to the theme's colorAccent when the style sets no background color for the
        // accept button.
        final int acceptCustomStampIconBackgroundColor = typedArray.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconBackgroundColor, ThemeUtils.getThemeColor(getContext(), R.attr.colorAccent));
        Drawable acceptDrawable = typedArray.getDrawable(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIcon);
        // A custom icon from the style is tinted; otherwise the built-in done icon is loaded
        // already tinted with the same icon color.
        if (acceptDrawable == null) {
            acceptDrawable = ViewUtils.getTintedDrawable(getContext(), R.drawable.pspdf__ic_done, acceptCustomStampIconColor);
        } else {
            acceptDrawable = ViewUtils.tintDrawable(acceptDrawable, acceptCustomStampIconColor);
        }
        // All attributes are read above, because the TypedArray must not be used after it is
        // recycled.
        typedArray.recycle();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(backgroundColor);

        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__custom_stamp_creator_layout, this, true);
        previewImage = (ImageView) findViewById(R.id.pspdf__custom_stamp_creator_dialog_image);
        textInput = (EditText) findViewById(R.id.pspdf__custom_stamp_creator_dialog_text);

        // Caps the stamp text at 40 characters. Each edit passes this filter and the
        // forbidden-character filter before it reaches the text watcher.
        final InputFilter filter = new InputFilter.LengthFilter(40);
        final InputFilter forbiddenCharactersFilter = InputFilterFactory.createForbiddenCharactersFilter();
        textInput.setFilters(new InputFilter[] {filter, forbiddenCharactersFilter});

        // Any editor action, such as Done on the keyboard, hides the keyboard and drops focus.
        // Returning true consumes the action, so the default handling does not run.
        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                KeyboardUtils.hideKeyboard(textInput);
                textInput.clearFocus();
                return true;
            }
        });

        final EditText input = textInput;
        // Wraps the text watcher as an Observable that emits the whole text after every change.
        // The watcher is attached only when the chain below subscribes.
        final Observable<String> nameObservable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<String> emitter) throws Exception {
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        emitter.onNext(s.toString());
                    }
                });
            }
        });

        // Observables used to update the preview image and save button state.
        nameObservable.observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<String>() {
            @Override
            public void accept(@NonNull String name) throws Exception {
                // Applies each change to the preview at once with the trimmed text and the current
                // subtext, so the stamp updates while typing without waiting for the debounce.
                if (stampItem != null) {
                    name = name.trim();
                    updateCustomStamp(name, stampItem.getSubtext());
                }
            }
        }).debounce(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String name) throws Exception {
                // Runs only after 200 ms with no new emission. For example, typing "ok" quickly
                // produces one button update with "ok" rather than two.
                name = name.trim();
                updateAcceptButton(name, true);
            }
        });

        textInput.setTextColor(textColor);
        textInput.setHintTextColor(hintColor);

        //  The color picker.
        colorPicker = new ColorPickerView(getContext(), ColorPalette.STAMP_COLORS, false);
        // Gives the picker, which is created in code rather than inflated, an id from resources.
        colorPicker.setId(R.id.pspdf__custom_stamp_creator_dialog_color_picker);
        // Preselects the item's text color when one is present.
        if (stampItem != null && stampItem.getTextColor() != null) {
            colorPicker.setSelectedColor(stampItem.getTextColor());
        }
        colorPicker.setShowSelectionIndicator(true);
        colorPicker.setOnColorPickedListener(new ColorPickerView.OnColorPickedListener() {
            @Override
            public void onColorPicked(@NonNull final ColorPickerView view, @ColorInt final int color) {
                // Color changes take effect only once an annotation exists. The annotation takes
                // the new color first, and updateCustomStamp then copies that color into the
                // rebuilt item and redraws the preview with the trimmed text.
                if (stampAnnotation != null) {
                    stampAnnotation.setColor(color);

                    updateCustomStamp(textInput.getText().toString().trim(), stampItem.getSubtext());
                }
            }
        });
        final LinearLayout.LayoutParams colorPickerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 16 dp margin goes on the left, top and right, with none at the bottom.
        final int MARGIN = ViewUtils.dpToPx(getContext(), 16);
        colorPickerLayoutParams.setMargins(MARGIN, MARGIN, MARGIN, 0);
        colorPicker.setLayoutParams(colorPickerLayoutParams);
        final LinearLayout linearContainer = (LinearLayout) findViewById(R.id.pspdf__custom_stamp_creator_dialog_linear_container);
        // Index 1 places the picker directly after the container's first child.
        linearContainer.addView(colorPicker, 1);
        // On API levels below Lollipop, the container gets 108 dp of bottom padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            linearContainer.setPadding(0,0,0, ViewUtils.dpToPx(getContext(), 108));
        }

        dateSwitch = (Switch) findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_date_switch);
        // Both switches start checked, so a new stamp gets date and time as its subtext by
        // default.
        dateSwitch.setChecked(true);
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling either switch recomputes the date subtext and redraws the preview.
                refreshStampPreview();
            }
        });
        // Gives the switch label the style's text color.
        tintSwitchText(dateSwitch, textColor);

        timeSwitch = (Switch) findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_time_switch);
        timeSwitch.setChecked(true);
        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshStampPreview();
            }
        });
        tintSwitchText(timeSwitch, textColor);

        acceptButton = (FloatingActionButton) findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button);
        acceptButton.setBackgroundTintList(ColorStateList.valueOf(acceptCustomStampIconBackgroundColor));
        acceptButton.setImageDrawable(acceptDrawable);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting needs a listener, a current item and a non-empty subject; otherwise
                // the click is ignored.
                if (listener != null && stampItem != null) {
                    if (!TextUtils.isEmpty(stampItem.getLocalizedSubject())) {
                        listener.onStampAccepted(stampItem.mutate());
                    }
                }
            }
        });
        // Sets the button for the initial text without animation, then draws the initial preview.
        // The preview call does nothing while stampItem is null.
        updateAcceptButton(textInput.getText().toString().trim(), false);
        refreshStampPreview();
    }

    /**
     * Set the visibility of the accept button based on the stamp text.
     */
    private void updateAcceptButton(@Nullable final String stampText, final boolean animate) {
        // Null or empty text hides the button and anything else shows it. Callers pass trimmed
        // text, so input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(stampText)) {
            // Skips any change when the button already has the target visibility, so repeated text
            // events do not restart the animation.
            if (acceptButton.getVisibility() != GONE) {
                if (animate) {
                    // The animated path, used while typing, runs FabVisibilityAnimation as a
                    // Completable subscribed on the main thread. Initial setup and setCustomStamp
                    // take the direct path instead.
                    Completable.create(new FabVisibilityAnimation(acceptButton,
                            FabVisibilityAnimation.AnimationType.HIDE,
                            100)).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                } else {
                    // Stops any running view animation before setting the visibility directly.
                    acceptButton.clearAnimation();
                    acceptButton.setVisibility(GONE);
                }
            }
        } else {
            if (acceptButton.getVisibility() != VISIBLE) {
                if (animate) {
                    Completable.create(new FabVisibilityAnimation(acceptButton,
                            FabVisibilityAnimation.AnimationType.SHOW,
                            100)).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                } else {
                    acceptButton.clearAnimation();
                    acceptButton.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the item with its current subject and the subtext from getDate, then redraws the
     * preview from the rebuilt item, so the preview shows the new date line. With both switches
     * off, the subtext becomes null.
     */
    private void refreshStampPreview() {
        if (stampItem != null) {
            String date = getDate();
            updateCustomStamp(stampItem.getLocalizedSubject(), date);
            // Update the preview.
            final StampDrawable previewDrawable = createPreviewDrawable(stampItem.getLocalizedSubject(), stampItem.getSubtext(), false);
            previewImage.setImageDrawable(previewDrawable);
        }
    }

    /**
     * Gives the switch label the same color in the enabled state and in every other state. The
     * empty state set is the fallback, which covers a disabled switch.
     */
    private static void tintSwitchText(final Switch switchView, final int color) {
        // Create the color state list.
        final ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_enabled },
                        EMPTY_STATE_SET
                },
                new int[] {
                        color,
                        color
                }
        );
        switchView.setTextColor(colorStateList);
    }

    /**
     * Rebuilds stampItem as a CUSTOM item that keeps the previous item's PDF size and takes the
     * annotation's current color, then redraws the preview. If the item or the annotation is
     * missing, stampItem becomes null and createPreviewDrawable returns null, which clears the
     * preview image.
     */
    private void updateCustomStamp(@Nullable final String text, @Nullable final String subText) {
        if (stampItem != null && stampAnnotation != null) {
            stampItem = StampPickerItem.fromPredefinedType(getContext(), PredefinedStampType.CUSTOM)
                    .withLocalizedSubject(text)
                    .withSubtext(subText)
                    .withSize(stampItem.getDefaultPdfWidth(), stampItem.getDefaultPdfHeight())
                    .withTextColor(stampAnnotation.getColor())
                    .build();
        } else {
            stampItem = null;
        }

        StampDrawable previewDrawable = createPreviewDrawable(text, subText, false);
        previewImage.setImageDrawable(previewDrawable);
    }

    /**
     * Creates the stamp drawable for the preview, reusing the cached stamp annotation unless it has to be recreated.
     */
    private StampDrawable createPreviewDrawable(@Nullable final String text, @Nullable final String subText, final boolean forceRecreate) {
        // With no item there is no preview: the method returns null, and callers set a null
        // drawable.
        if (stampItem == null) return null;
        // Create a custom stamp annotation if it doesn't exist or we need to recreate it.
        if (stampAnnotation == null || forceRecreate) {
            // A new annotation is built only on the first call or on a forced recreation, so the
            // color set through the picker survives later text and switch edits.
            stampAnnotation = stampItem.createStampAnnotation(0);
        }
        // Update the annotation with the latest params.
        stampAnnotation.setLocalizedSubject(text);
        stampAnnotation.setSubtext(subText);
        final StampDrawable drawable = new StampDrawable(getContext(), stampAnnotation);
        final RectF bbox = stampAnnotation.getBoundingBox();
        // Sorting swaps edges where needed so that left ≤ right and top ≤ bottom, which keeps the
        // width and height below non-negative.
        bbox.sort();
        // The box's width and height are treated as dp, converted to pixels and truncated to int
        // for the drawable size.
        drawable.setSize((int) ViewUtils.dpToPxFloat(getContext(), bbox.width()), (int) ViewUtils.dpToPxFloat(getContext(), bbox.height()));
        return drawable;
    }

    /**
     * Loads an item into the editor. It syncs the color picker, forces a new annotation from this
     * item so no state from an earlier stamp remains, refreshes the preview with the date subtext,
     * copies the trimmed subject into the text field and resets both switches to checked. Setting
     * the text fires the watcher, which rebuilds the item again with that text.
     */
    public final void setCustomStamp(@NonNull final StampPickerItem customStamp) {
        stampItem = customStamp;
        if (customStamp.getTextColor() != null) {
            colorPicker.setSelectedColor(customStamp.getTextColor());
        }
        // Update the preview.
        final StampDrawable previewDrawable = createPreviewDrawable(customStamp.getLocalizedSubject(), customStamp.getSubtext(), true);
        previewImage.setImageDrawable(previewDrawable);
        refreshStampPreview();
        if (stampItem != null && stampItem.getLocalizedSubject() != null) {
            textInput.setText(stampItem.getLocalizedSubject().trim());
        }
        // setChecked calls the listener only when the state actually changes, so switches that are
        // already on trigger no extra refresh.
        dateSwitch.setChecked(true);
        timeSwitch.setChecked(true);
        // Sets the button without animation to match the loaded text.
        updateAcceptButton(textInput.getText().toString().trim(), false);
    }

    /**
     * Returns the most recently rebuilt item. It is null before setCustomStamp, or after
     * updateCustomStamp found no annotation.
     */
    public final StampPickerItem getCustomStamp() {
        return stampItem;
    }

    /**
     * Chooses the subtext from the two switches: date only gives formatDate, time only gives
     * formatTime, both give formatDateTime, and neither gives null.
     */
    @Nullable
    private String getDate() {
        if (dateSwitch.isChecked() || timeSwitch.isChecked()) {
            if (dateSwitch.isChecked() && !timeSwitch.isChecked()) {
                return DateFormatter.formatDate(getContext());
            } else if (!dateSwitch.isChecked() && timeSwitch.isChecked()) {
                return DateFormatter.formatTime(getContext());
            }
            return DateFormatter.formatDateTime(getContext());
        }
        return null;
    }

    /**
     * These switch accessors let the owning view save and restore the switch states across
     * recreation.
     */
    public final boolean getDateSwitchState() {
        return dateSwitch.isChecked();
    }

    public final boolean getTimeSwitchState() {
        return timeSwitch.isChecked();
    }

    public final void setDateSwitchState(final boolean checked) {
        dateSwitch.setChecked(checked);
    }

    public final void setTimeSwitchState(final boolean checked) {
        timeSwitch.setChecked(checked);
    }

    /**
     * Receives the current item when the accept button is pressed with non-empty subject text.
     */
    public interface OnStampAcceptListener {
        /** Called when user accepted current stamp. */
        void onStampAccepted(@NonNull StampPickerItem item);
    }
}
