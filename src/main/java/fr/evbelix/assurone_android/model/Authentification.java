package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Objet permettant la connexion à l'application. Il s'agit d'associer Token et ID au TokenType.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Authentification implements Serializable {
    /**
     * TokenType.
     */
    @JsonProperty("token_type")
    private String tokenType;
    /**
     * Nom d'utilisateur.
     */
    @JsonProperty("userName")
    private String userName;
    /**
     * Demande de changement de mot de passe.
     */
    @JsonProperty("askPwdChange")
    private boolean askPwdChange;
    /**
     * Token.
     */
    @JsonProperty("access_token")
    private String token;
    /**
     * Actualisation du Token.
     */
    @JsonProperty("refresh_token")
    private String refreshToken;
    /**
     * ID du client.
     */
    @JsonProperty("id_client")
    private String idClient;

    /**
     * Constructeur.
     */
    public Authentification() {
    }

    //SETTERS AND GETTERS

    public String getTokenType() {
        return tokenType;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * This is false when askPwdChange is absent from the JSON, since a primitive boolean defaults
     * to false.
     */
    public boolean isAskPwdChange() {
        return askPwdChange;
    }

    public String getIdClient() {
        return idClient;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        // Builds the Authorization value as the upper-cased tokenType, one space, then the token.
        // For example "bearer" and "abc" give "BEARER abc". A missing tokenType makes toUpperCase
        // throw.
        return tokenType.toUpperCase() + " " + token;
    }

    /**
     * Objet associé à {@link Authentification}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Rauthentification implements Serializable {
        /**
         * Authentification.
         */
        @JsonProperty("Resultat")
        private Authentification resultat;
        /**
         * Erreur.
         */
        @JsonProperty("Erreur")
        private Error erreur;

        /**
         * Server response wrapper: Resultat holds the session and Erreur the error reported by the
         * server.
         */
        public Authentification getResultat() {
            return resultat;
        }

        public Error getErreur() {
            return erreur;
        }
    }
}
