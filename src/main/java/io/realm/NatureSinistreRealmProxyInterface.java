/*
 * Getter and setter pairs, in Realm's accessor form, for the String fields code and libelle.
 */
package io.realm;

public interface NatureSinistreRealmProxyInterface {
    public String realmGet$code();
    public String realmGet$libelle();
    public void realmSet$code(String code);
    public void realmSet$libelle(String libelle);
}
