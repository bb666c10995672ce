package fr.evbelix.assurone_android.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.realm.Realm;

/**
 * Application : porte le Tracker Google Analytics unique et les actions des événements envoyés par les écrans.
 */
public class AnalyticsApplication extends Application {

    /**
     * Actions des événements
     */
    public static final String CLIC = "clic";
    public static final String CALL_EXT = "appel externe";
    public static final String WCB = "web call back";
    public static final String PDF = "pdf";
    public static final String MENU = "menu";
    public static final String PLAYER = "player";

    // Identifiant de suivi Google Analytics, à renseigner
    private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // le stockage local sert aussi hors des écrans (notifications)
        Realm.init(this);
    }

    /**
     * @return le Tracker de l'application, créé au premier appel
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
