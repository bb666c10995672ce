package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.AssisteurRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Objet correspondant à un {@link Assisteur} d'un {@link Sinistre}. Il disséque l'adresse de celui-ci.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Assisteur extends RealmObject implements Serializable, AssisteurRealmProxyInterface {

    /**
     * Nom de la société de l'assisteur.
     */
    @JsonProperty("Societe")
    private String societe;
    /**
     * Adresse1 de l'assisteur.
     */
    @JsonProperty("Adresse1")
    private String adresse1;
    /**
     * Adresse2 de l'assisteur.
     */
    @JsonProperty("Adresse2")
    private String adresse2;
    /**
     * Code postal de l'assisteur.
     */
    @JsonProperty("CP")
    private String cp;
    /**
     * Ville de l'assisteur.
     */
    @JsonProperty("Ville")
    private String ville;
    /**
     * Téléphone de l'assisteur.
     */
    @JsonProperty("Telephone")
    private String telephone;

    /**
     * Constructeur.
     */
    public Assisteur() {
        // Realm's generated proxy subclasses pass this check and get their object context
        // injected. An instance created with new is unmanaged and skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Constructeur de la classe.
     *
     * @param societe   nom de la société de l'assisteur
     * @param adresse1  adresse1 de l'assisteur
     * @param adresse2  adresse2 de l'assisteur
     * @param cp        code postal de l'assisteur
     * @param ville     ville de l'assisteur
     * @param telephone téléphone de l'assisteur
     */
    public Assisteur(String societe, String adresse1, String adresse2, String cp, String ville, String telephone) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values go through realmSet$ so that a managed proxy, which overrides these methods,
        // writes them to the database. On an unmanaged instance they only set the fields.
        realmSet$societe(societe);
        realmSet$adresse1(adresse1);
        realmSet$adresse2(adresse2);
        realmSet$cp(cp);
        realmSet$ville(ville);
        realmSet$telephone(telephone);
    }

    //SETTERS AND GETTERS

    public String getSociete() {
        // Every accessor goes through realmGet$ or realmSet$. Reading or writing the fields
        // directly would bypass a managed proxy and see stale or empty values.
        return realmGet$societe();
    }

    public void setSociete(String societe) {
        realmSet$societe(societe);
    }

    public String getAdresse1() {
        return realmGet$adresse1();
    }

    public void setAdresse1(String adresse1) {
        realmSet$adresse1(adresse1);
    }

    public String getAdresse2() {
        return realmGet$adresse2();
    }

    public void setAdresse2(String adresse2) {
        realmSet$adresse2(adresse2);
    }

    public String getCp() {
        return realmGet$cp();
    }

    public void setCp(String cp) {
        realmSet$cp(cp);
    }

    public String getVille() {
        return realmGet$ville();
    }

    public void setVille(String ville) {
        realmSet$ville(ville);
    }

    public String getTelephone() {
        return realmGet$telephone();
    }

    public void setTelephone(String telephone) {
        realmSet$telephone(telephone);
    }

    @Override
    public String realmGet$adresse1() {
        // This field-backed body serves unmanaged instances only. Managed proxies override it to
        // read from the database.
        return adresse1;
    }

    @Override
    public String realmGet$adresse2() {
        return adresse2;
    }

    @Override
    public String realmGet$cp() {
        return cp;
    }

    @Override
    public String realmGet$societe() {
        return societe;
    }

    @Override
    public String realmGet$telephone() {
        return telephone;
    }

    @Override
    public String realmGet$ville() {
        return ville;
    }

    @Override
    public void realmSet$adresse1(String adresse1) {
        this.adresse1 = adresse1;
    }

    @Override
    public void realmSet$adresse2(String adresse2) {
        this.adresse2 = adresse2;
    }

    @Override
    public void realmSet$cp(String cp) {
        this.cp = cp;
    }

    @Override
    public void realmSet$societe(String societe) {
        this.societe = societe;
    }

    @Override
    public void realmSet$telephone(String telephone) {
        this.telephone = telephone;
    }

    @Override
    public void realmSet$ville(String ville) {
        this.ville = ville;
    }
}
