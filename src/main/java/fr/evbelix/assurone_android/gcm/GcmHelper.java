/*
 * Registers the device for GCM push messages once, and stores the returned id through Utils.
 * Callers can use checkPlayServices to see whether the GCM client class is present, then call
 * init. init only starts a background registration when getRegistrationIdSafe finds no stored id.
 */
package fr.evbelix.assurone_android.gcm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import fr.evbelix.assurone_android.utils.Utils;

import java.io.IOException;

/**
 * Inscription de l'appareil aux notifications GCM.
 */
public class GcmHelper {

    private static final String TAG = GcmHelper.class.getSimpleName();
    /**
     * Sender id passed to GoogleCloudMessaging.register.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Class name probed by checkPlayServices to see whether the GCM client library is present.
     */
    private static final String PLAY_SERVICES_CLIENT = "com.google.android.gms.gcm.GoogleCloudMessaging";

    private static GcmHelper instance;

    private GcmHelper() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized GcmHelper instance() {
        if (instance == null) {
            instance = new GcmHelper();
        }
        return instance;
    }

    /**
     * @return <code>true</code> si le client des services Google Play (GCM) est présent
     */
    public boolean checkPlayServices(Activity activity) {
        try {
            // The result depends only on whether the class loads. A ClassNotFoundException is the
            // single case that gives false.
            return Class.forName(PLAY_SERVICES_CLIENT) != null;
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "Services Google Play absents");
            return false;
        }
    }

    /**
     * Lance en tâche de fond l'inscription GCM si aucun identifiant n'est enregistré.
     */
    public void init(Activity activity) {
        // Uses the application context so the background thread does not hold the activity.
        final Context context = activity.getApplicationContext();
        // A non-empty stored id skips registration. Registration therefore runs again only while
        // no id is stored, which includes after a failed attempt.
        if (getRegistrationIdSafe(context).length() > 0) {
            return;
        }
        // register performs a blocking network call, so it runs on a new thread rather than the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String registrationId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                    Utils.getInstance(context).savePushID(registrationId);
                    Log.d(TAG, "PushId : " + registrationId);
                } catch (IOException e) {
                    // On failure nothing is saved, so the next init call tries again.
                    Log.e(TAG, "Erreur d'inscription GCM", e);
                }
            }
        }).start();
    }

    /**
     * @return l'identifiant GCM enregistré, "" si aucun
     */
    public static String getRegistrationIdSafe(Context context) {
        String registrationId = Utils.getInstance(context).getPushId();
        // Turns a null id into an empty string, so callers such as init can call length() without
        // a null check.
        return registrationId == null ? "" : registrationId;
    }
}
