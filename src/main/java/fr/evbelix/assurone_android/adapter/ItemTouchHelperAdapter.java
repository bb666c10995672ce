package fr.evbelix.assurone_android.adapter;

/**
 * Listener for manual dragging on RecyclerView items.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when the item at position is removed from the list.
     */
    void onItemDismiss(int position);

    /**
     * Called while an item is dragged from fromPosition to toPosition.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
