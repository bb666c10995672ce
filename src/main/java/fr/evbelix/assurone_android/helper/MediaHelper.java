/*
 * Writes raw bytes, such as a taken photo, to a file, and logs failures instead of throwing them.
 */
package fr.evbelix.assurone_android.helper;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Enregistrement des photos prises.
 */
public class MediaHelper {

    private static final String TAG = MediaHelper.class.getSimpleName();

    private MediaHelper() {
    }

    /**
     * Ecrit les octets JPEG dans le fichier ; une erreur d'écriture est journalisée.
     */
    public static void saveToFile(byte[] data, File file) {
        // Starts as null so the finally block closes the stream only if it was opened.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            // The exception is not rethrown, so the caller cannot tell a failed or partial write
            // from a successful one.
            Log.e(TAG, "Erreur d'écriture de " + file, e);
        } finally {
            // Closing runs even after a failed write. A close failure is also only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Erreur de fermeture de " + file, e);
                }
            }
        }
    }
}
