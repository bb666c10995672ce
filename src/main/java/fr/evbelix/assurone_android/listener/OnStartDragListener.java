package fr.evbelix.assurone_android.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Interface permettant de lancer le drag d'un {@link android.support.v7.widget.RecyclerView.ViewHolder} d'un
 * {@link android.support.v7.widget.RecyclerView}. Drag est un {@link android.support.v7.widget.helper.ItemTouchHelper}.
 */
public interface OnStartDragListener {
    /**
     * Appelé lorsque l'élément est touché et peut être recouvert d'un autre.
     *
     * @param viewHolder {@link android.support.v7.widget.RecyclerView.ViewHolder} émis
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * Appelé lorsque l'élément est cliqué.
     *
     * @param v vue concernée
     */
    void onClickItem(View v);
}
