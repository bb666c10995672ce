/*
 * Declares String getter and setter pairs for four fields; the birth date dateNaissance is also
 * stored as plain text.
 */
package io.realm;

public interface BeneficiaireRealmProxyInterface {
    public String realmGet$nom();
    public void realmSet$nom(String value);
    public String realmGet$prenom();
    public void realmSet$prenom(String value);
    public String realmGet$dateNaissance();
    public void realmSet$dateNaissance(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
