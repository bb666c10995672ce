/*
 * Carries a subscriber's last and first names, read from JSON with unknown keys ignored and
 * persisted by Realm. The two getters read through realmGet$ accessors so a Realm proxy can serve
 * the stored values.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.SouscripteurRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Objet qui permet la mapping du souscripteur
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Souscripteur extends RealmObject implements Serializable, SouscripteurRealmProxyInterface {
    /**
     * There are no public setters, so the names change only through realmSet$nom and
     * realmSet$prenom.
     */
    @JsonProperty("Nom")
    private String nom;

    @JsonProperty("Prenom")
    private String prenom;

    public Souscripteur() {
        // A Realm proxy gets its object context injected before its accessors are used.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getNom() {
        return realmGet$nom();
    }

    public String getPrenom() {
        return realmGet$prenom();
    }

    @Override
    public String realmGet$nom() {
        return nom;
    }

    @Override
    public String realmGet$prenom() {
        return prenom;
    }

    @Override
    public void realmSet$nom(String nom) {
        this.nom = nom;
    }

    @Override
    public void realmSet$prenom(String prenom) {
        this.prenom = prenom;
    }
}
