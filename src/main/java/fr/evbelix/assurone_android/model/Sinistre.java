/*
 * Models a claim linked to a contract: references, date, nature and state held as strings, plus
 * closed and complete-file flags. Jackson reads it from JSON and Realm stores it, and the getters
 * go through realmGet$ accessors for Realm proxies. The nested classes mirror web-service replies
 * that pair an Erreur with a Resultat: one Sinistre, a list of them, a list of NatureSinistre
 * entries or a list of EtapeSinistre entries. Each wrapper declares its element type, so Jackson
 * builds those objects rather than generic maps.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;
import io.realm.SinistreRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

/**
 * Objet qui permet la mapping des sinistre
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sinistre extends RealmObject implements Serializable, SinistreRealmProxyInterface {

    @JsonProperty("Ref_sinistre")
    private String refSinistre;

    @JsonProperty("Ref_contrat")
    private String refContrat;

    @JsonProperty("Date")
    private String date;

    /**
     * The nature is held as a plain string here, not as a NatureSinistre object.
     */
    @JsonProperty("Nature")
    private String nature;

    @JsonProperty("Etat")
    private String etat;

    /**
     * Like isDossierComplet below, this is a primitive flag that reads as false when its key is
     * absent.
     */
    @JsonProperty("Is_clos")
    private boolean isClos;

    @JsonProperty("Is_dossier_complet")
    private boolean isDossierComplet;

    public Sinistre() {
        // A Realm proxy gets its object context injected here before any getter is used.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Only getters are public; after deserialization, values change only through the realmSet$
     * methods.
     */
    public String getRefContrat() {
        return realmGet$refContrat();
    }

    public String getRefSinistre() {
        return realmGet$refSinistre();
    }

    public String getDate() {
        return realmGet$date();
    }

    public String getNature() {
        return realmGet$nature();
    }

    public String getEtat() {
        return realmGet$etat();
    }

    public boolean isDossierComplet() {
        return realmGet$isDossierComplet();
    }

    public boolean isClos() {
        return realmGet$isClos();
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$etat() {
        return etat;
    }

    @Override
    public boolean realmGet$isClos() {
        return isClos;
    }

    @Override
    public boolean realmGet$isDossierComplet() {
        return isDossierComplet;
    }

    @Override
    public String realmGet$nature() {
        return nature;
    }

    @Override
    public String realmGet$refContrat() {
        return refContrat;
    }

    @Override
    public String realmGet$refSinistre() {
        return refSinistre;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$etat(String etat) {
        this.etat = etat;
    }

    @Override
    public void realmSet$isClos(boolean isClos) {
        this.isClos = isClos;
    }

    @Override
    public void realmSet$isDossierComplet(boolean isDossierComplet) {
        this.isDossierComplet = isDossierComplet;
    }

    @Override
    public void realmSet$nature(String nature) {
        this.nature = nature;
    }

    @Override
    public void realmSet$refContrat(String refContrat) {
        this.refContrat = refContrat;
    }

    @Override
    public void realmSet$refSinistre(String refSinistre) {
        this.refSinistre = refSinistre;
    }

    /**
     * Objet qui permet la mapping de la reponse WS d'un appel qui renvoie un sinistre
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Rsinistre implements Serializable {
        /**
         * Either field stays null when its key is missing from the reply.
         */
        @JsonProperty("Erreur")
        private Error erreur;

        @JsonProperty("Resultat")
        private Sinistre resultat;

        public Sinistre getResultat() {
            return resultat;
        }

        public Error getErreur() {
            return erreur;
        }
    }

    /**
     * Objet qui permet la mapping de la reponse WS d'un appel qui renvoie une liste de sinistre
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RlisteSinistres implements Serializable {
        @JsonProperty("Erreur")
        private Error erreur;

        /**
         * Jackson fills this with Sinistre objects; a reply without Resultat leaves it null, not
         * empty.
         */
        @JsonProperty("Resultat")
        private List<Sinistre> resultat;

        public List<Sinistre> getResultat() {
            return resultat;
        }

        public Error getErreur() {
            return erreur;
        }
    }

    /**
     * Objet qui permet la mapping de la reponse WS d'un appel qui renvoie la liste des type de sinistre
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RnatureSinistre implements Serializable {
        @JsonProperty("Erreur")
        private Error erreur;

        /**
         * Holds the nature entries as NatureSinistre objects; a reply without Resultat leaves it
         * null.
         */
        @JsonProperty("Resultat")
        private List<NatureSinistre> resultat;

        public List<NatureSinistre> getResultat() {
            return resultat;
        }

        public Error getErreur() {
            return erreur;
        }
    }

    /**
     * Objet qui permet la mapping de la reponse WS d'un appel qui renvoie la liste des type d'etapes de sinistre
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RetapesSinistre implements Serializable {
        @JsonProperty("Erreur")
        private Error erreur;

        /**
         * Holds the step entries as EtapeSinistre objects; a reply without Resultat leaves it
         * null.
         */
        @JsonProperty("Resultat")
        private List<EtapeSinistre> resultat;

        public List<EtapeSinistre> getResultat() {
            return resultat;
        }

        public Error getErreur() {
            return erreur;
        }
    }
}
