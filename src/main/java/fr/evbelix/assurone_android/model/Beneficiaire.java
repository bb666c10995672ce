/*
 * Describes one beneficiary of a claim: name, first name, birth date and type, read from JSON by
 * Jackson and stored with Realm. Unknown JSON keys are ignored. Only getters are public, so values
 * come from deserialisation or from the realmSet$ accessors.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.BeneficiaireRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Objet correspondant à un {@link Beneficiaire} d'un {@link Sinistre}. Il disséque les informations que celui-ci concerne.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Beneficiaire extends RealmObject implements Serializable, BeneficiaireRealmProxyInterface {

    /**
     * Nom du bénéficiaire.
     */
    @JsonProperty("Nom")
    private String nom;
    /**
     * Prénom du bénéficiaire.
     */
    @JsonProperty("Prenom")
    private String prenom;
    /**
     * Date de naissance du bénéficiaire.
     */
    @JsonProperty("Date_naissance")
    private String dateNaissance;
    /**
     * Type du bénéficiaire.
     */
    @JsonProperty("Type")
    private String type;

    /**
     * Constructeur.
     */
    public Beneficiaire() {
        // A RealmObjectProxy subclass gets its object context injected here; a plain instance
        // keeps its values in its own fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //SETTERS AND GETTERS

    public String getNom() {
        return realmGet$nom();
    }

    public String getPrenom() {
        return realmGet$prenom();
    }

    /**
     * The birth date is kept as the server's text, and no date parsing happens here.
     */
    public String getDateNaissance() {
        return realmGet$dateNaissance();
    }

    public String getType() {
        return realmGet$type();
    }

    /**
     * Every public getter reads through these accessors, so a proxy subclass can override them to
     * supply the values.
     */
    @Override
    public String realmGet$dateNaissance() {
        return dateNaissance;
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
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$dateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    @Override
    public void realmSet$nom(String nom) {
        this.nom = nom;
    }

    @Override
    public void realmSet$prenom(String prenom) {
        this.prenom = prenom;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
