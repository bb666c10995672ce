package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Objet qui permet le mapping d'une personne assuree du detail d'un contrat
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Assure implements Serializable {

    public Assure() {
    }
}
