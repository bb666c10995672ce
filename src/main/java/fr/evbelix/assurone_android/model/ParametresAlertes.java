/*
 * Holds a client's alert preferences, an id plus three on/off flags for SMS, email and
 * notifications, read from or written to JSON by Jackson, which ignores unknown keys. The nested
 * RparametresAlertes mirrors a web-service reply that pairs an Erreur field with one such object
 * as Resultat.
 */
package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Objet qui permet la mapping des parametres d'alertes
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParametresAlertes implements Serializable {

    @JsonProperty("Id_client")
    private String idClient;

    /**
     * These are primitive booleans, so any flag whose JSON key is absent reads as false.
     */
    @JsonProperty("SMS")
    private boolean sms;

    @JsonProperty("Email")
    private boolean email;

    @JsonProperty("Notifications")
    private boolean notifications;

    public ParametresAlertes() {
    }

    /**
     * Sets all four fields at once. The empty constructor above is kept for Jackson, which needs
     * one when no creator is annotated.
     */
    public ParametresAlertes(String idClient, boolean sms, boolean email, boolean notifications) {
        this.idClient = idClient;
        this.sms = sms;
        this.email = email;
        this.notifications = notifications;
    }

    public String getIdClient() {
        return idClient;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    /**
     * Objet qui permet la mapping de la reponse WS d'un appel qui renvoie les parametres d'alertes
     *
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RparametresAlertes implements Serializable {
        @JsonProperty("Erreur")
        private Error erreur;

        /**
         * Either field stays null when its key is missing from the reply.
         */
        @JsonProperty("Resultat")
        private ParametresAlertes resultat;

        public ParametresAlertes getResultat() {
            return resultat;
        }

        public Error getErreur() {
            return erreur;
        }
    }
}
