/*
 * Declares getter and setter pairs for six fields: an int numPiece, a float montant and four
 * String fields, including the two dates held as text rather than date types.
 */
package io.realm;

public interface AvisEcheancesRealmProxyInterface {
    public int realmGet$numPiece();
    public void realmSet$numPiece(int value);
    public float realmGet$montant();
    public void realmSet$montant(float value);
    public String realmGet$dateDebut();
    public void realmSet$dateDebut(String value);
    public String realmGet$dateFin();
    public void realmSet$dateFin(String value);
    public String realmGet$modePaiement();
    public void realmSet$modePaiement(String value);
    public String realmGet$fractionnement();
    public void realmSet$fractionnement(String value);
}
