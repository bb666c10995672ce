/*
 * Declares matching String getter and setter pairs for four fields: civilite, nom, prenom and
 * typeConducteur.
 */
package io.realm;

public interface ConducteurRealmProxyInterface {
    public String realmGet$civilite();
    public void realmSet$civilite(String value);
    public String realmGet$nom();
    public void realmSet$nom(String value);
    public String realmGet$prenom();
    public void realmSet$prenom(String value);
    public String realmGet$typeConducteur();
    public void realmSet$typeConducteur(String value);
}
