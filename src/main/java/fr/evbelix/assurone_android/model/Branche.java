package fr.evbelix.assurone_android.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Enum définissant les branches d'assurance possible.
 */
public enum Branche {
    /**
     * Auto.
     */
    AUTO,
    /**
     * Chien Chat.
     */
    CHIEN_CHAT,
    /**
     * Moto.
     */
    MOTO,
    /**
     * MRH.
     */
    MRH,
    /**
     * Santé.
     */
    SANTE,
    /**
     * CCAR.
     */
    CCAR,
    /**
     * Cyclo.
     */
    CYCLO,
    /**
     * VSP.
     */
    VSP,
    /**
     * Scooter.
     */
    SCOOTER;

    /**
     * Méthode permettant de crée une enum à partir d'un code.
     *
     * @param code code utilisé pour créer une branche
     * @return une branche
     */
    @JsonCreator
    public static Branche fromCode(final String code) {
        // A null or unknown code returns null rather than throwing. Matching ignores case and
        // turns hyphens into underscores, so "chien-chat" gives CHIEN_CHAT.
        if (code != null) {
            final String codeReplace = code.replaceAll("\\-", "_").toUpperCase();
            for (final Branche branche : values()) {
                if (branche.name().equals(codeReplace)) {
                    return branche;
                }
            }
        }
        return null;
    }

    /**
     * Méthode récupérant le code de cette branche.
     *
     * @return code de la branche
     */
    @JsonValue
    public String toCode() {
        // Inverse of fromCode. CHIEN_CHAT gives "CHIEN-CHAT", always upper case whatever case the
        // incoming code had.
        return name().replaceAll("\\_", "-");
    }
}
