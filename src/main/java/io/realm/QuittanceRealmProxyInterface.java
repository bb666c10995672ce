/*
 * Realm accessor pairs for five fields: Etat as an int, montant as a double, and dateEffet,
 * dateFin and numero as Strings. Each setter takes the type its getter returns.
 */
package io.realm;

public interface QuittanceRealmProxyInterface {
    public int realmGet$Etat();
    public String realmGet$dateEffet();
    public String realmGet$dateFin();
    public double realmGet$montant();
    public String realmGet$numero();
    public void realmSet$Etat(int etat);
    public void realmSet$dateEffet(String dateEffet);
    public void realmSet$dateFin(String dateFin);
    public void realmSet$montant(double montant);
    public void realmSet$numero(String numero);
}
