/*
 * Realm getter and setter pairs for the String fields nom and prenom.
 */
package io.realm;

public interface SouscripteurRealmProxyInterface {
    public String realmGet$nom();
    public String realmGet$prenom();
    public void realmSet$nom(String nom);
    public void realmSet$prenom(String prenom);
}
