/*
 * Builds a home grid adapter in a Robolectric activity and lays out a three-column RecyclerView so
 * it has view holders. It records the first two names and the first image, then gives the helper
 * callback a move from position 0 to 1 followed by clearView. A second adapter built the same way
 * must list the two names swapped and hold the first image at index 1.
 */
package fr.evbelix.assurone_android.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.evbelix.assurone_android.adapter.ItemHomeListAdapter;
import fr.evbelix.assurone_android.listener.OnStartDragListener;

/** A drag of a home tile onto its neighbour swaps them, and the next home grid shows the new order. */
@RunWith(RobolectricTestRunner.class)
public class SimpleItemTouchHelperCallbackTest {

    /**
     * No-op listener: the adapter needs one, but this test does nothing on a drag start or a
     * click.
     */
    private final OnStartDragListener listener = new OnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        }

        @Override
        public void onClickItem(View v) {
        }
    };

    @Test
    public void movedTileOrderIsKept() {
        // setup() takes the activity through create, start and resume, giving a live context for
        // the adapter and the grid.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemHomeListAdapter adapter = new ItemHomeListAdapter(activity, listener, 0, 0, 0);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        // Exact 1080x1920 measure and layout make the grid bind holders; without them
        // findViewHolderForAdapterPosition returns null for positions 0 and 1.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        String first = adapter.getListName().get(0);
        String second = adapter.getListName().get(1);
        String firstImage = adapter.getListImageName().get(0);

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(activity, adapter);
        RecyclerView.ViewHolder dragged = grid.findViewHolderForAdapterPosition(0);
        // onMove then clearView follows ItemTouchHelper's order: moves while the drag lasts,
        // clearView when it ends.
        callback.onMove(grid, dragged, grid.findViewHolderForAdapterPosition(1));
        callback.clearView(grid, dragged);

        // A fresh adapter must already show the moved order, so the move has to outlive the
        // adapter it was made on.
        ItemHomeListAdapter next = new ItemHomeListAdapter(activity, listener, 0, 0, 0);
        assertEquals(Arrays.asList(second, first), next.getListName().subList(0, 2));
        assertEquals(firstImage, next.getListImageName().get(1));
    }
}
