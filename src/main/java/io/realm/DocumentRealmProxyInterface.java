/*
 * Declares String getter and setter pairs for four fields, including a refContrat text reference
 * alongside code, libelle and branche.
 */
package io.realm;

public interface DocumentRealmProxyInterface {
    public String realmGet$refContrat();
    public void realmSet$refContrat(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$libelle();
    public void realmSet$libelle(String value);
    public String realmGet$branche();
    public void realmSet$branche(String value);
}
