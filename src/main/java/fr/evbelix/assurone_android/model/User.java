/*
 * Defines one user record that Realm can store and Jackson can map from JSON. Each field is bound
 * to a capitalised JSON key, and any keys the class does not declare are ignored. Realm indexes
 * stored users by idUser. Reading and writing go through the getters and setters.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * A Realm compatible POJO representing a User.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends RealmObject implements Serializable {

    /**
     * This is both the Realm primary key and the JSON "Id" value, so stored users are unique by
     * this string.
     */
    @PrimaryKey
    @JsonProperty("Id")
    private String idUser;

    /**
     * Reads 0 when the JSON omits it. With no setter, Jackson fills it through this annotated
     * field.
     */
    @JsonProperty("Civilite")
    private int civilite;

    @JsonProperty("Nom")
    private String nom;

    @JsonProperty("Prenom")
    private String prenom;

    @JsonProperty("Email")
    private String email;

    @JsonProperty("Telephone")
    private String telephone;

    @JsonProperty("Portable")
    private String portable;

    @JsonProperty("Adresse")
    private String adresse;

    @JsonProperty("Ville")
    private String ville;

    /**
     * The key uses an underscore style unlike the other keys, so renaming this field must keep the
     * annotation's value.
     */
    @JsonProperty("Code_postal")
    private String codePostal;

    @JsonProperty("Pays")
    private String pays;

    /**
     * Realm needs a public no-argument constructor to build its objects, and Jackson needs one to
     * create an instance before filling fields.
     */
    public User() {
    }

    /**
     * Most parameters are Strings, so swapping two of them, such as nom and prenom, still compiles
     * and silently stores the values in the wrong fields.
     */
    public User(String idUser, int civilite, String nom, String prenom, String email, String telephone, String portable, String adresse, String ville, String codePostal, String pays) {
        this.idUser = idUser;
        this.civilite = civilite;
        this.nom = nom;
        this.prenom = prenom;
        this.email = email;
        this.telephone = telephone;
        this.portable = portable;
        this.adresse = adresse;
        this.ville = ville;
        this.codePostal = codePostal;
        this.pays = pays;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    /**
     * This is civilite's only accessor in the class, so in code it can be set only through the
     * full constructor.
     */
    public int getCivilite() {
        return civilite;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPortable() {
        return portable;
    }

    public void setPortable(String portable) {
        this.portable = portable;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }
}
