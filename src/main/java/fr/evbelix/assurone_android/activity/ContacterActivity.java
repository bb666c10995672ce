/*
 * Contact screen that shows SOS shortcuts in a sliding bottom panel and records an analytics event
 * after each navigation or call action. onStart sets the toolbar title, gives the sliding panel to
 * the SOS table, takes the tracker from the application and shares it with that table. The click
 * handlers open one of three screens or the phone dialer, then send an event built from a
 * category, an action constant and a label. mTracker is only assigned in onStart, so every click
 * handler depends on onStart having run first.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.sinistre.DeclarationSinistreActivity_;
import fr.evbelix.assurone_android.components.SosTableLayout;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_joindre)
public class ContacterActivity extends DrawerActivity {
    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;

    @ViewById(R.id.sos_layout_home)
    SosTableLayout sosTableLayout;

    @ViewById(R.id.sliding_layout_contacter)
    SlidingUpPanelLayout slidingLayout;

    private Tracker mTracker;

    @Override
    protected void onStart() {
        super.onStart();
        toolbarTitle.setText(R.string.joindre_activity_title);
        sosTableLayout.initValue(slidingLayout);

        // The cast requires the manifest's application class to be AnalyticsApplication; any other
        // class throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // The SOS table and this activity use the same tracker instance, so their events are sent
        // through one tracker.
        sosTableLayout.setTracker(mTracker);
    }

    @Click(R.id.gestion_mes_contrats)
    public void goToContrats() {
        Intent i = new Intent(getApplicationContext(), ListeContratsActivity_.class);
        // The same list activity serves contracts and quotes, and this extra picks which one it
        // shows; goToDevis uses the same key with DEVIS.
        i.putExtra("typeContrat", Contrat.TYPE_CONTRAT.CONTRAT);
        startActivity(i);
        // startActivity does not wait for the new screen, so the event is sent right after the
        // launch is requested.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("gestion contrat")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("contact-gestion contrat")
                .build()
        );
    }

    @Click(R.id.gestion_mes_devis)
    public void goToDevis() {
        Intent i = new Intent(getApplicationContext(), ListeContratsActivity_.class);
        i.putExtra("typeContrat", Contrat.TYPE_CONTRAT.DEVIS);
        startActivity(i);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("gestion devis")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("contact-gestion devis")
                .build()
        );
    }

    @Click(R.id.declaration_sinistre)
    public void goToSinistre() {
        // Unlike the two list navigations, this intent is built with the activity itself as its
        // context.
        Intent i = new Intent(this, DeclarationSinistreActivity_.class);
        startActivity(i);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("declaration sinistre")
                .setAction(AnalyticsApplication.CLIC)
                .setLabel("contact-declaration sinistre")
                .build()
        );
    }

    @Click(R.id.btn_appel_contrat)
    public void callGestionContrat() {
        callService(getString(R.string.num_contacter_contrat));
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("appel service client")
                .setAction(AnalyticsApplication.CALL_EXT)
                .setLabel("contact-appel service client")
                .build()
        );
    }

    @Click(R.id.btn_appel_sinistre)
    public void callGestionSinistre() {
        callService(getString(R.string.num_contacter_indemn));
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("appel sinistre")
                .setAction(AnalyticsApplication.CALL_EXT)
                .setLabel("contact-appel sinistre")
                .build()
        );
    }

    public void callService(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
        // is needed; for example, num "0123" gives the URI "tel:0123".
        Intent appel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        startActivity(appel);
    }
}
