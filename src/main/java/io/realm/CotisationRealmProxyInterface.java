/*
 * Declares accessor pairs for two String dates, two Incoherence links, a long numero and an int
 * montant. The information field reuses the Incoherence type, so both links accept the same kind
 * of object.
 */
package io.realm;

import fr.evbelix.assurone_android.model.Incoherence;

public interface CotisationRealmProxyInterface {
    public String realmGet$dateFin();
    public void realmSet$dateFin(String value);
    public String realmGet$dateEffet();
    public void realmSet$dateEffet(String value);
    public Incoherence realmGet$incoherence();
    public void realmSet$incoherence(Incoherence value);
    public Incoherence realmGet$information();
    public void realmSet$information(Incoherence value);
    /**
     * numero uses long while montant uses int, so the amount holds whole units only.
     */
    public long realmGet$numero();
    public void realmSet$numero(long value);
    public int realmGet$montant();
    public void realmSet$montant(int value);
}
