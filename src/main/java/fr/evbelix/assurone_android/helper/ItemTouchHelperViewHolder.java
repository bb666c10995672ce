package fr.evbelix.assurone_android.helper;

/**
 * Interface pour les viewHolder réagissant au drag et drop.
 * <p/>
 * Les réactions au drag et drop peuvent rendre un écran moins clair. Un élément peut être sélectionné pour indiquer à l'utilisateur que
 * cet objet va bouger.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Appelé lorsque l'item touché est sélectionné.
     */
    void onItemSelected();

    /**
     * Appelé lorsque l'objet déplacé retrouve son état normal.
     */
    void onItemClear();
}
