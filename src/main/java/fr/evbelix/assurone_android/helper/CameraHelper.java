package fr.evbelix.assurone_android.helper;

import android.hardware.Camera;
import android.util.Log;

/**
 * Accès à l'appareil photo.
 */
public class CameraHelper {

    private static final String TAG = CameraHelper.class.getSimpleName();

    private CameraHelper() {
    }

    /**
     * @return la caméra arrière, ou null si elle est absente ou déjà utilisée
     */
    public static Camera getCameraInstance() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Caméra indisponible", e);
        }
        return camera;
    }
}
