package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Objet qui permet la mapping de la reponse WS de certain appel
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultatWS implements Serializable {

    /**
     * Typed as Object, so Jackson fills it with whatever shape the JSON holds: a map, list, string
     * or number. It must be cast or converted before use.
     */
    @JsonProperty("Resultat")
    private Object resultat;

    @JsonProperty("Erreur")
    private Error erreur;

    public ResultatWS() {
    }

    public ResultatWS(Object resultat, Error erreur) {
        this.resultat = resultat;
        this.erreur = erreur;
    }

    public Object getResultat() {
        return resultat;
    }

    public void setResultat(Object resultat) {
        this.resultat = resultat;
    }

    public Error getErreur() {
        return erreur;
    }

    public void setErreur(Error erreur) {
        this.erreur = erreur;
    }

    /**
     * Objet qui permet la mapping de la reponse WS d'un appel qui renvoie une liste de String
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultatWSlist implements Serializable {
        @JsonProperty("Erreur")
        private Error erreur;

        /**
         * Typed variant for responses whose Resultat is a JSON array of strings.
         */
        @JsonProperty("Resultat")
        private List<String> resultat;

        public List<String> getResultat() {
            return resultat;
        }

        public Error getErreur() {
            return erreur;
        }
    }
}
