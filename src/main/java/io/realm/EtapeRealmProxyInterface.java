/*
 * Declares String getter and setter pairs for four fields; the date field is text, not a typed
 * date.
 */
package io.realm;

public interface EtapeRealmProxyInterface {
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$libelle();
    public void realmSet$libelle(String value);
    public String realmGet$date();
    public void realmSet$date(String value);
}
