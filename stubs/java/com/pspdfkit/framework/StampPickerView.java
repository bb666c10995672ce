// Stand-in for the PDF SDK's stamp picker: a title bar over the stamp grid and the custom stamp
// creator (the given StampPickerGridView and StampCreatorView), one shown at a time.
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.List;

public class StampPickerView extends FrameLayout {

    public enum PanelState {
        BACK
    }

    public interface StampPickerViewListener {
        void onStampPicked(StampPickerItem item, boolean manuallyCreated);

        void onBackPressed();
    }

    public View currentPanel;
    public final View stampsPanel;
    public final View creatorPanel;
    public final TitleBar titleBar;
    public boolean fullscreen;
    private final StampPickerGridView stampsView;
    private final StampCreatorView creatorView;

    public StampPickerView(Context context, boolean creatorOpen, final StampPickerViewListener listener) {
        super(context);
        titleBar = new TitleBar(context, listener);
        titleBar.setTitle(R.string.pspdf__annotation_type_stamp);
        stampsView = new StampPickerGridView(context, new StampPickerGridView.OnStampClickListener() {
            @Override
            public void onStampClicked(StampPickerItem item) {
                listener.onStampPicked(item, false);
            }
        });
        creatorView = new StampCreatorView(context, new StampCreatorView.OnStampAcceptListener() {
            @Override
            public void onStampAccepted(StampPickerItem item) {
                listener.onStampPicked(item, true);
            }
        });
        stampsPanel = stampsView;
        creatorPanel = creatorView;
        final FrameLayout panels = new FrameLayout(context);
        panels.addView(stampsView);
        panels.addView(creatorView);
        currentPanel = creatorOpen ? creatorView : stampsView;
        (creatorOpen ? stampsView : creatorView).setVisibility(GONE);
        final LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(titleBar);
        column.addView(panels);
        addView(column);
    }

    public static TypedArray getStampPickerAttributes(Context context) {
        return context.getTheme().obtainStyledAttributes(R.styleable.pspdf__StampPicker);
    }

    public boolean isStampCreatorOpen() { return currentPanel == creatorPanel; }

    /**
     * Both panel switches take effect at once, only toggling visibility, and ignore state; no
     * animation runs in this stub.
     */
    public void animatePanelOut(View panel, PanelState state) { panel.setVisibility(GONE); }

    public void animatePanelIn(View panel, PanelState state) { panel.setVisibility(VISIBLE); }

    public void setFullscreen(boolean fullscreen) { this.fullscreen = fullscreen; }

    public boolean getDateSwitchState() { return creatorView.getDateSwitchState(); }

    public void setDateSwitchState(boolean checked) { creatorView.setDateSwitchState(checked); }

    public boolean getTimeSwitchState() { return creatorView.getTimeSwitchState(); }

    public void setTimeSwitchState(boolean checked) { creatorView.setTimeSwitchState(checked); }

    public List<StampPickerItem> getItems() { return stampsView.getItems(); }

    public void setItems(List<StampPickerItem> items) { stampsView.setItems(items); }

    public StampPickerItem getCustomStampAnnotation() { return creatorView.getCustomStamp(); }

    public void setCustomStampAnnotation(StampPickerItem item) { creatorView.setCustomStamp(item); }

    /** The picker's title; while the back button shows, a tap on it goes back. */
    public static final class TitleBar extends TextView {
        private boolean backButtonVisible;

        TitleBar(Context context, final StampPickerViewListener listener) {
            super(context);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backButtonVisible) {
                        listener.onBackPressed();
                    }
                }
            });
        }

        /**
         * Only the flag that lets a title tap go back is recorded; no back button is drawn and
         * animate is ignored in this stub.
         */
        public void setBackButtonVisible(boolean visible, boolean animate) { backButtonVisible = visible; }

        public void setTitle(int titleRes) { setText(titleRes); }
    }
}
