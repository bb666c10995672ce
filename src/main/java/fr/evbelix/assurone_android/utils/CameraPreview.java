/*
 * Shows a live camera preview on a SurfaceView. Surface callbacks start the preview when the
 * surface appears, and stop then restart it when the surface changes. The camera is passed in and
 * is never released here.
 */
package fr.evbelix.assurone_android.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Aperçu de l'appareil photo. L'activité ouvre, oriente et libère la caméra.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getSimpleName();

    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        // Registering the callback is what makes surfaceCreated and surfaceChanged start the
        // preview.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to show, so the preview is left as it is.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before it is bound to the changed surface. It may not be
            // running yet, which the catch tolerates.
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // aperçu pas encore lancé
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Erreur au lancement de l'aperçu", e);
        }
    }
}
