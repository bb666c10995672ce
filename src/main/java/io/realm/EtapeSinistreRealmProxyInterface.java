/*
 * Declares String getter and setter pairs for code, libelle, date and url, with all four values
 * held as text.
 */
package io.realm;

public interface EtapeSinistreRealmProxyInterface {
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$libelle();
    public void realmSet$libelle(String value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
