/*
 * Adapts ItemTouchHelper gestures to an ItemTouchHelperAdapter. Drag moves and swipe dismissals
 * are forwarded to the adapter, and view holders that implement ItemTouchHelperViewHolder are told
 * when a gesture starts and ends. When the adapter is an ItemHomeListAdapter, swipe is turned off
 * and the name and image lists are saved through Utils after each gesture ends.
 */
package fr.evbelix.assurone_android.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import fr.evbelix.assurone_android.adapter.ItemHomeListAdapter;
import fr.evbelix.assurone_android.adapter.ItemTouchHelperAdapter;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.ArrayList;

/**
 * Drag and drop des grilles (tuiles de l'accueil, photos) et swipe des photos. L'ordre des tuiles
 * de l'accueil est enregistré à la fin de chaque déplacement.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Used only in clearView to reach Utils when saving the home order.
     */
    private final Context mContext;
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts a drag on any item.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grilles : déplacement dans les quatre directions. Une tuile de l'accueil ne se supprime pas.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Home tiles get no swipe flags, so onSwiped is never reached for them. Other adapters
        // allow swipes in both horizontal directions.
        int swipeFlags = mAdapter instanceof ItemHomeListAdapter ? 0 : ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's boolean tells ItemTouchHelper whether the item really moved. Returning
        // false keeps the dragged view in place.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter is expected to remove the item at this position and notify the RecyclerView.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a starting drag or swipe highlights the holder. The idle state is handled in
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs when a gesture ends, including after a drag that did not move anything,
        // so the save below can run with an unchanged order.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        if (mAdapter instanceof ItemHomeListAdapter) {
            ItemHomeListAdapter homeAdapter = (ItemHomeListAdapter) mAdapter;
            // Copies into new lists before saving, so the saved data does not share the adapter's
            // lists. Names and images are saved as two parallel lists in the same order.
            Utils.getInstance(mContext).saveHomeListName(new ArrayList<>(homeAdapter.getListName()));
            Utils.getInstance(mContext).saveHomeListImage(new ArrayList<>(homeAdapter.getListImageName()));
        }
    }
}
