/*
 * Shows stamp picker items in a two-column RecyclerView grid and reports the tapped item to an
 * OnStampClickListener. setItems copies the given list into the view's own list and refreshes the
 * adapter. The adapter draws each cell either by rendering a stamp annotation through
 * StampDrawable or by scaling the item's bitmap. Each view holder keeps the item it was last bound
 * to, so its click handler reports the right item after recycling.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public final class StampPickerGridView extends LinearLayout {
    @NonNull
    private RecyclerView recyclerView;

    @NonNull
    private StampsAdapter adapter;

    /**
     * The adapter reads this list directly; this class changes it only in setItems.
     */
    @NonNull
    private List<StampPickerItem> items = new ArrayList<>();

    /**
     * May be null, in which case taps do nothing.
     */
    @Nullable
    private final OnStampClickListener listener;

    public StampPickerGridView(@NonNull Context context, @Nullable OnStampClickListener listener) {
        super(context);
        this.listener = listener;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        recyclerView = new RecyclerView(getContext());
        // Adds 8 dp of padding on the left and right only.
        final int padding = ViewUtils.dpToPx(getContext(), 8);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new StampsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The grid's height wraps its content inside this vertical layout.
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Copies the stamps instead of keeping the caller's list, then redraws the whole grid.
     */
    public final void setItems(@NonNull final List<StampPickerItem> stamps) {
        items.clear();
        items.addAll(stamps);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy; the dialog copies it into an ArrayList when
     * saving state.
     */
    public final List<StampPickerItem> getItems() {
        return items;
    }

    public final class StampsAdapter extends RecyclerView.Adapter<StampsAdapter.StampViewHolder> {
        @NonNull
        private final Context context;

        public StampsAdapter(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public StampViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.pspdf__stamps_picker_list_item, parent, false);
            return new StampViewHolder(view);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onBindViewHolder(StampViewHolder holder, int position) {
            final StampPickerItem stamp = items.get(position);
            // Stored on the holder so the click handler uses the item bound most recently.
            holder.stampItem = stamp;

            // Items without a bitmap are drawn from a new annotation built from the item. As in
            // the creator preview, the drawable's size comes from the sorted bounding box, treated
            // as dp.
            if (stamp.getBitmap() == null) {
                final StampAnnotation stampAnnotation = stamp.createStampAnnotation(0);
                final StampDrawable stampDrawable = new StampDrawable(getContext(), stampAnnotation);
                final RectF bbox = stampAnnotation.getBoundingBox();
                bbox.sort();
                stampDrawable.setSize((int) ViewUtils.dpToPxFloat(getContext(), bbox.width()),
                        (int) ViewUtils.dpToPxFloat(getContext(), bbox.height()));
                holder.iconView.setImageDrawable(stampDrawable);
            } else {
                // Bitmap items are scaled without filtering to their default PDF width and height,
                // truncated to int; for example, 120.6 by 40.2 becomes 120 by 40.
                final Bitmap bitmap = Bitmap.createScaledBitmap(stamp.getBitmap(), (int) stamp.getDefaultPdfWidth(), (int) stamp.getDefaultPdfHeight(), false);
                holder.iconView.setImageBitmap(bitmap);
                holder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // Uses the stamp's subject as the accessibility description.
            holder.iconView.setContentDescription(stamp.getLocalizedSubject());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final class StampViewHolder extends RecyclerView.ViewHolder {

            @NonNull
            final ImageView iconView;

            @Nullable StampPickerItem stampItem;

            public StampViewHolder(@NonNull final View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.pspdf__icon);

                // Clicks are taken on the icon rather than the whole item view. Nothing happens
                // before the holder is bound or when there is no listener.
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stampItem != null && listener != null) {
                            listener.onStampClicked(stampItem);
                        }
                    }
                });
            }
        }
    }

    public interface OnStampClickListener {
        void onStampClicked(@NonNull StampPickerItem item);
    }
}
