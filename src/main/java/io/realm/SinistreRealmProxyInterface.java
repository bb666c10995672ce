/*
 * Realm accessor pairs for seven fields of one record. The fields date, etat, nature, refContrat
 * and refSinistre are Strings, and isClos and isDossierComplet are booleans. Each realmGet$ has a
 * realmSet$ that takes the same type.
 */
package io.realm;

public interface SinistreRealmProxyInterface {
    public String realmGet$date();
    public String realmGet$etat();
    public boolean realmGet$isClos();
    public boolean realmGet$isDossierComplet();
    public String realmGet$nature();
    public String realmGet$refContrat();
    public String realmGet$refSinistre();
    public void realmSet$date(String date);
    public void realmSet$etat(String etat);
    public void realmSet$isClos(boolean isClos);
    public void realmSet$isDossierComplet(boolean isDossierComplet);
    public void realmSet$nature(String nature);
    public void realmSet$refContrat(String refContrat);
    public void realmSet$refSinistre(String refSinistre);
}
