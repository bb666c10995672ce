package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Objet qui permet le mapping d'un animal assure (branche CHIEN_CHAT) du detail d'un contrat
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Animal implements Serializable {

    public Animal() {
    }
}
