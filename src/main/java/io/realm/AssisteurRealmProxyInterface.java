/*
 * Declares paired read and write accessors for six text fields, all of type String, so each field
 * is read with realmGet$ and replaced with realmSet$ under the same suffix.
 */
package io.realm;

public interface AssisteurRealmProxyInterface {
    public String realmGet$telephone();
    public void realmSet$telephone(String value);
    public String realmGet$adresse1();
    public void realmSet$adresse1(String value);
    public String realmGet$adresse2();
    public void realmSet$adresse2(String value);
    public String realmGet$cp();
    public void realmSet$cp(String value);
    public String realmGet$ville();
    public void realmSet$ville(String value);
    public String realmGet$societe();
    public void realmSet$societe(String value);
}
