/*
 * Lazily creates a single handler bound to the application context and returns it to every later
 * caller.
 */
package fr.evbelix.assurone_android.rest;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssurOneResponseHandler_
    extends AssurOneResponseHandler
{

    private Context context_;
    private static AssurOneResponseHandler_ instance_;

    private AssurOneResponseHandler_(Context context) {
        // Only the application context is stored, so the instance keeps no reference to the
        // caller's activity.
        context_ = context;
    }

    public static AssurOneResponseHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current notifier while the handler is built, so init_ registers nothing
            // on a fragment's notifier, then restores it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AssurOneResponseHandler_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
