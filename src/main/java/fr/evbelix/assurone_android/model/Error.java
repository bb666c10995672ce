package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Objet qui permet le mapping de l'erreur ("Erreur") de chaque reponse WS.
 * Msg null signifie que l'appel a reussi.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Error implements Serializable {

    @JsonProperty("Msg")
    private String msg;

    @JsonProperty("Status")
    private int status;

    public Error() {
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
