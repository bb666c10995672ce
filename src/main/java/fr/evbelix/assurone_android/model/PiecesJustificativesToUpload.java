package fr.evbelix.assurone_android.model;

import java.io.Serializable;

/**
 * Photo d'une pièce justificative en attente d'envoi, gardée dans la liste que Utils enregistre.
 */
public class PiecesJustificativesToUpload implements Serializable {

    /**
     * Chemin absolu de la photo
     */
    private String picturePath;

    public PiecesJustificativesToUpload(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPicturePath() {
        return picturePath;
    }
}
