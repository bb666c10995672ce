package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.analytics.AnalyticsClient;
import com.pspdfkit.configuration.policy.ApplicationPolicy;
import com.pspdfkit.listeners.DefaultLocalizationListener;
import com.pspdfkit.listeners.LocalizationListener;

import java.util.Collection;

/**
 * Static store for all global variables.
 */
public final class Globals {

    /**
     * A single PageCacheManager object, created on first use.
     *
     * Access to this variable from multiple threads is protected using synchronization.
     */
    @Nullable
    static PageCacheManager pageCacheManager = null;

    /**
     * Handed out by getUserDataStore and never replaced, not even by reset.
     */
    @NonNull
    static UiThreadChecker userDataStore = new UiThreadChecker();

    /**
     * Handed out by getDocumentStore. reset calls resetLicenseCache() on this instance instead of replacing
     * it, so references callers hold stay current.
     */
    @NonNull
    static LicenseFeatureChecker documentStore = new LicenseFeatureChecker();

    @NonNull
    static SessionTracker sessionTracker = new SessionTracker();

    /**
     * Tracks all analytics clients.
     */
    @NonNull
    static AnalyticsRegistry analyticsRegistry = new AnalyticsRegistry();

    /**
     * The global android application context for the app.
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    static Context appContext;

    /**
     * The currently defined localization listener.
     */
    @NonNull
    static LocalizationListener localizationListener = new DefaultLocalizationListener();

    /**
     * Never replaced, not even by reset.
     */
    @NonNull
    static SettingsStore settingsStore = new SettingsStore();

    /**
     * Set back to null by reset.
     */
    @Nullable
    static DocumentState currentDocumentState = null;

    /**
     * The current application policy.
     */
    @Nullable
    static ApplicationPolicy applicationPolicy = null;

    /**
     * Returns the {@link PageCacheManager}, creating it on first use.
     */
    @NonNull
    public synchronized static PageCacheManager getPageCacheManager() {
        // Synchronized on the same class lock as reset, so creation cannot interleave with a
        // reset. Only one manager exists at a time.
        if (pageCacheManager == null) {
            pageCacheManager = new PageCacheManager();
        }
        return pageCacheManager;
    }

    /**
     * Returns the application policy, or null if none was set.
     */
    @Nullable
    public static ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    /**
     * Returns the user data store.
     */
    @NonNull
    public static UiThreadChecker getUserDataStore() {
        return userDataStore;
    }

    /**
     * Returns the document store.
     */
    @NonNull
    public static LicenseFeatureChecker getDocumentStore() {
        return documentStore;
    }

    /**
     * Returns the session tracker.
     */
    @NonNull
    public static SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    /**
     * Returns the analytics registry.
     */
    @NonNull
    public static AnalyticsRegistry getAnalyticsRegistry() {
        return analyticsRegistry;
    }

    /**
     * Returns the currently defined localization listener.
     */
    @NonNull
    public static LocalizationListener getLocalizationListener() {
        return localizationListener;
    }

    /**
     * Returns the settings store.
     */
    @NonNull
    public static SettingsStore getSettingsStore() {
        return settingsStore;
    }

    /**
     * Sets a new application context.
     */
    public static void setAppContext(@NonNull final Context appContext) {
        // Only the application context is kept, so this static field never holds an Activity or
        // other short-lived context alive.
        Globals.appContext = appContext.getApplicationContext();
    }

    /**
     * Sets the application policy.
     */
    public static void setApplicationPolicy(@NonNull final ApplicationPolicy applicationPolicy) {
        Globals.applicationPolicy = applicationPolicy;
    }

    /**
     * Sets a new localization listener.
     */
    public static void setLocalizationListener(@NonNull final LocalizationListener localizationListener) {
        Globals.localizationListener = localizationListener;
    }

    /**
     * Returns the global android application context for the app.
     */
    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Resets the global store.
     */
    public synchronized static void reset() {
        // Unregisters every analytics client before the rest of the store is cleared. The
        // localization listener, settings store and user data store are left in place.
        final AnalyticsRegistry registry = Globals.analyticsRegistry;
        final Collection<AnalyticsClient> clients = registry.clients.keySet();
        for (AnalyticsClient client : clients) {
            registry.removeClient(client);
        }

        Globals.documentStore.resetLicenseCache();
        // The native cache is cleared before the manager is dropped. This frees its pages even if
        // a caller still holds the old manager, and the next getPageCacheManager call builds a new
        // one.
        if (Globals.pageCacheManager != null) {
            Globals.pageCacheManager.nativeCache.clear();
            Globals.pageCacheManager = null;
        }
        // Replaced with a new instance instead of being reset. Callers should fetch it through
        // getSessionTracker instead of keeping an old reference.
        Globals.sessionTracker = new SessionTracker();

        // Clear application context.
        Globals.appContext = null;
        Globals.applicationPolicy = null;
        Globals.currentDocumentState = null;
    }
}
