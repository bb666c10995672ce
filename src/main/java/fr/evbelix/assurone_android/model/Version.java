package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Objet qui permet le mapping de la version du WS
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Version implements Serializable {

    @JsonProperty("Version")
    private String version;

    public Version() {
    }

    public String getVersion() {
        return version;
    }

    /**
     * Objet qui permet la mapping de la reponse WS GetVersion
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DVersion implements Serializable {
        @JsonProperty("Resultat")
        private Version resultat;

        @JsonProperty("Erreur")
        private Error erreur;

        public DVersion() {
        }

        public Version getResultat() {
            return resultat;
        }

        public Error getErreur() {
            return erreur;
        }
    }
}
