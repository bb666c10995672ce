/*
 * Declares the getter and setter pairs through which the stored fields of a piece record are read
 * and written. Each realmGet$ name has a realmSet$ counterpart taking the same type. Two of the
 * fields, etat and incoherence, hold model objects rather than plain values.
 */
package io.realm;

import fr.evbelix.assurone_android.model.Etat;
import fr.evbelix.assurone_android.model.Incoherence;

/**
 * One accessor pair per persisted field; the name after the dollar sign must match the field name
 * exactly.
 */
public interface PieceRealmProxyInterface {
    public String realmGet$code();
    /**
     * Both dates are plain strings, and nothing here parses them or imposes a format.
     */
    public String realmGet$dateDepot();
    public String realmGet$dateTraitement();
    /**
     * Returns an Etat model object, not the state as a string.
     */
    public Etat realmGet$etat();
    public String realmGet$idPiece();
    public Incoherence realmGet$incoherence();
    public String realmGet$libelle();
    /**
     * The photo count is a primitive int, so it is 0 rather than null when unset.
     */
    public int realmGet$nbrPhoto();
    public String realmGet$nomFichier();
    /**
     * Both flags are primitive booleans, so they read false rather than null when unset.
     */
    public boolean realmGet$obligatoire();
    public boolean realmGet$rectoVerso();
    public String realmGet$refContrat();
    public String realmGet$referent();
    public void realmSet$code(String code);
    public void realmSet$dateDepot(String dateDepot);
    public void realmSet$dateTraitement(String dateTraitement);
    public void realmSet$etat(Etat etat);
    public void realmSet$idPiece(String idPiece);
    public void realmSet$incoherence(Incoherence incoherence);
    public void realmSet$libelle(String libelle);
    public void realmSet$nbrPhoto(int nbrPhoto);
    public void realmSet$nomFichier(String nomFichier);
    public void realmSet$obligatoire(boolean obligatoire);
    public void realmSet$rectoVerso(boolean rectoVerso);
    public void realmSet$refContrat(String refContrat);
    public void realmSet$referent(String referent);
}
