/*
 * Declares String getter and setter pairs for four banking fields; iban and bic are stored as
 * plain text.
 */
package io.realm;

public interface CoordonneesBancairesRealmProxyInterface {
    public String realmGet$iban();
    public void realmSet$iban(String value);
    public String realmGet$etablissement();
    public void realmSet$etablissement(String value);
    public String realmGet$titulaire();
    public void realmSet$titulaire(String value);
    public String realmGet$bic();
    public void realmSet$bic(String value);
}
