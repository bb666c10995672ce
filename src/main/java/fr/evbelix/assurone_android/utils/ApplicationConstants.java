package fr.evbelix.assurone_android.utils;

import java.util.Locale;

/**
 * Constantes de l'application
 */
public class ApplicationConstants {

    // Locale des montants en euro et des dates
    public static final Locale CUSTOM_LOCAL = Locale.FRANCE;
}
