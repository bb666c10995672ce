package fr.evbelix.assurone_android.helper;

import fr.evbelix.assurone_android.model.Piece;

import java.util.Comparator;

/**
 * Comparateur de pièces. Toutes les pièces sont considérées comme égales.
 */
public class CustomComparatorPiece implements Comparator<Piece> {

    /**
     * Comparaison entre deux pièces.
     *
     * @param piece  pièce de référence
     * @param piece2 pièce a comparé la pièce de référence
     * @return toujours 0
     */
    @Override
    public int compare(Piece piece, Piece piece2) {
        // Returning 0 for every pair means a stable sort leaves the list in its existing order.
        return 0;
    }
}
