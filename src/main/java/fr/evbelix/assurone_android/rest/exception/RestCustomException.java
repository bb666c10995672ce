package fr.evbelix.assurone_android.rest.exception;

import org.springframework.http.HttpStatus;

/**
 * Erreur HTTP d'un appel WS : seul le statut de la reponse est garde (401 = token expire).
 */
public class RestCustomException extends RuntimeException {

    private final HttpStatus status;

    public RestCustomException(HttpStatus status) {
        super("HTTP " + status);
        this.status = status;
    }

    public HttpStatus getStatus() {
        return status;
    }
}
