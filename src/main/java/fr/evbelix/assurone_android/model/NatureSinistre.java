/*
 * Maps a claim nature entry with a code and a label from JSON onto a Realm-persisted object. The
 * public getters read through the realmGet$ accessors, so a subclass implementing RealmObjectProxy
 * can override them and serve values from the store instead of the plain fields.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.NatureSinistreRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Objet qui permet la mapping des nature de sinistre
 *
 */
public class NatureSinistre extends RealmObject implements Serializable, NatureSinistreRealmProxyInterface {

    /**
     * There is no public setter, so once Jackson has set this value it changes only through
     * realmSet$code.
     */
    @JsonProperty("Code")
    private String code;

    @JsonProperty("Libelle")
    private String libelle;

    public NatureSinistre() {
        // A Realm proxy gets its object context injected here, before any accessor runs; plain
        // instances made by Jackson or new skip this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCode() {
        return realmGet$code();
    }

    public String getLibelle() {
        return realmGet$libelle();
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$libelle() {
        return libelle;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$libelle(String libelle) {
        this.libelle = libelle;
    }
}
