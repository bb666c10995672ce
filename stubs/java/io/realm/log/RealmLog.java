/*
 * Stand-in for Realm's io.realm.log.RealmLog: the debug log AvisEcheancesRealmProxy writes to,
 * sent to Android's log.
 */
package io.realm.log;

import android.util.Log;

import java.util.Locale;

public final class RealmLog {

    private RealmLog() {
    }

    public static void debug(String message, Object... args) {
        Log.d("REALM_JAVA", String.format(Locale.US, message, args));
    }
}
