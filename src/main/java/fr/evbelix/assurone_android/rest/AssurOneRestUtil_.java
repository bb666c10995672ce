/*
 * Lazily builds the single AssurOneRestUtil instance, wires its fields by hand and then runs
 * afterInject.
 */
package fr.evbelix.assurone_android.rest;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssurOneRestUtil_
    extends AssurOneRestUtil
{

    private Context context_;
    /**
     * Set on the first getInstance_ call and never cleared afterwards.
     */
    private static AssurOneRestUtil_ instance_;

    private AssurOneRestUtil_(Context context) {
        context_ = context;
    }

    public static AssurOneRestUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            // Detaches the current view notifier while the bean is built, then restores the
            // previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the one passed in.
            instance_ = new AssurOneRestUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The fields are assigned before afterInject, which reads each of them.
        this.responseHandler = AssurOneResponseHandler_.getInstance_(context_);
        this.restService = new AssurOneRestService_(context_);
        this.restServicePost = new AssurOneRestServicePost_(context_);
        afterInject();
    }

}
