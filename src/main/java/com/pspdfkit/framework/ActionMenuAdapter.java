/*
 * Shows a list of ActionMenuItem entries in a RecyclerView, one ActionMenuItemView per row, and
 * passes clicks to an optional listener. setItems replaces the whole list and reports the change
 * as a full removal followed by a full insertion. Colors are applied once when each holder is
 * created, and binding sets only the label, icon and enabled state. Click handlers find their item
 * from the holder's current adapter position, so a recycled holder always reports the item it now
 * shows.
 */
package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.R;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class ActionMenuAdapter extends RecyclerView.Adapter {

    /**
     * The value returned by onItemLongClick becomes the long-click result, so returning true
     * consumes the gesture.
     */
    public interface ActionMenuListener {

        /**
         * Called when an item is short-clicked.
         */
        void onItemClick(@NonNull ActionMenuItem item);

        /**
         * Called when an item is long-clicked.
         */
        boolean onItemLongClick(@NonNull ActionMenuItem item);

    }

    @NonNull private final List<ActionMenuItem> items = new ArrayList<>();
    /**
     * Color.TRANSPARENT here means that icons get no circular background and no extra padding.
     */
    @ColorInt private final int iconColor;
    @ColorInt private final int labelColor;
    @Nullable private final ActionMenuListener listener;

    public ActionMenuAdapter(@Nullable ActionMenuListener listener, @ColorInt int iconColor, @ColorInt int labelColor) {
        this.listener = listener;
        this.iconColor = iconColor;
        this.labelColor = labelColor;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Change all the items of the adapter.
     */
    public void setItems(@NonNull List<ActionMenuItem> newItems) {
        // The old size has to be read before clear(), or the removal notice below would cover zero
        // rows; for example, going from 3 items to 5 reports rows 0 to 2 removed and rows 0 to 4
        // inserted.
        final int oldCount = items.size();
        items.clear();
        items.addAll(newItems);
        notifyItemRangeRemoved(0, oldCount);
        notifyItemRangeInserted(0, newItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same view type.
        return new ActionMenuViewHolder(new ActionMenuItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only ActionMenuViewHolder instances.
        ActionMenuViewHolder holder = (ActionMenuViewHolder) viewHolder;
        ActionMenuItem item = items.get(position);

        holder.menuItemView.setLabel(item.getLabel());
        holder.menuItemView.setIcon(item.getIcon());
        holder.menuItemView.setEnabled(item.isEnabled());
    }

    /**
     * ViewHolder class that hosts an {@link ActionMenuItemView}.
     */
    public final class ActionMenuViewHolder extends RecyclerView.ViewHolder {

        @NonNull private final ActionMenuItemView menuItemView;

        ActionMenuViewHolder(View itemView) {
            super(itemView);
            menuItemView = (ActionMenuItemView) itemView;

            // Colors are fixed for the adapter's lifetime, so styling is done once per holder here
            // and not on every bind.
            menuItemView.setLabelTextColor(labelColor);

            // With a non-transparent icon color, the icon sits on a circle tinted with that color
            // and gets 6dp of padding.
            if (iconColor != Color.TRANSPARENT) {
                Drawable background = ViewUtils.getTintedDrawable(menuItemView.getContext(),
                        R.drawable.pspdf__circle_shape, iconColor);
                menuItemView.setIconBackground(background);
                menuItemView.setIconPadding(ViewUtils.dpToPx(menuItemView.getContext(), 6));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns -1 while a holder is being removed or not yet
                        // laid out, and the index may be stale after setItems, so the range check
                        // keeps items.get from throwing.
                        int position = getAdapterPosition();
                        if (position >= 0 && position < items.size()) {
                            listener.onItemClick(items.get(position));
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position >= 0 && position < items.size()) {
                            return listener.onItemLongClick(items.get(position));
                        }
                    }
                    // Without a listener or a valid position the long click is not consumed.
                    return false;
                }
            });
        }

    }
}
