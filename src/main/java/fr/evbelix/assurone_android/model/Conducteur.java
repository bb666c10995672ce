package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.realm.ConducteurRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Conducteur attaché à un contrat. Il dissèque les informations disponnibles le concernant.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Conducteur extends RealmObject implements Serializable, ConducteurRealmProxyInterface {

    /**
     * Civilité du conducteur.
     */
    @JsonProperty("Civilite")
    private String civilite;
    /**
     * Nom du conducteur.
     */
    @JsonProperty("Nom")
    private String nom;
    /**
     * Prénom du conducteur.
     */
    @JsonProperty("Prenom")
    private String prenom;
    /**
     * Type de conducteur du conducteur.
     */
    @JsonProperty("Type_conducteur")
    private String typeConducteur;

    /**
     * Constructeur.
     */
    public Conducteur() {
        // Realm proxies get their object context injected here. A plain new Conducteur() stays
        // unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //SETTERS AND GETTERS

    public String getNom() {
        return realmGet$nom();
    }

    public void setNom(String nom) {
        realmSet$nom(nom);
    }

    public String getPrenom() {
        return realmGet$prenom();
    }

    public void setPrenom(String prenom) {
        realmSet$prenom(prenom);
    }

    public TypeConducteur getTypeConducteur() {
        // The stored value is the numeric code as text, so "2" gives SECONDAIRE. A missing or
        // non-numeric value, like a number other than 1, 2 or 3, returns null.
        try {
            return TypeConducteur.fromCode(Integer.parseInt(realmGet$typeConducteur()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setTypeConducteur(TypeConducteur typeConducteur) {
        // Stores the code as text, so OCCASIONNEL becomes "3", which getTypeConducteur can parse
        // back.
        realmSet$typeConducteur(String.valueOf(TypeConducteur.toCode(typeConducteur)));
    }

    @Override
    public String realmGet$civilite() {
        return civilite;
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
    public String realmGet$typeConducteur() {
        return typeConducteur;
    }

    @Override
    public void realmSet$civilite(String civilite) {
        this.civilite = civilite;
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
    public void realmSet$typeConducteur(String typeConducteur) {
        this.typeConducteur = typeConducteur;
    }

    /**
     * Enum détaillant les différents type de conducteur possible.
     */
    public enum TypeConducteur {
        /**
         * Principale.
         */
        PRINCIPALE(1),
        /**
         * Secondaire.
         */
        SECONDAIRE(2),
        /**
         * Occasionnel.
         */
        OCCASIONNEL(3);

        /**
         * Numeric code read from Type_conducteur. fromCode and toCode rely on it being unique per
         * constant.
         */
        private int code;

        /**
         * Constructeur, crée une enum à partir d'un code.
         *
         * @param code code sur le type de conducteur convoité
         */
        TypeConducteur(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * This changes the code of the shared enum constant for the whole process, which alters
         * how fromCode and stored values map.
         */
        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Méthode renvoyant l'enum liée à un code.
         *
         * @param code code recherché
         * @return enum correspondant au code donné, ou null
         */
        @JsonCreator
        public static TypeConducteur fromCode(int code) {
            // Returns the first constant with this code. An unknown code gives null.
            for (TypeConducteur c : TypeConducteur.values()) {
                if (c.getCode() == code) return c;
            }
            return null;
        }

        /**
         * Méthode convertissant une enum en code.
         *
         * @param c enum utilisé pour récupérer le code
         * @return le code souhaité
         */
        @JsonValue
        public static int toCode(TypeConducteur c) {
            return c.getCode();
        }
    }
}
