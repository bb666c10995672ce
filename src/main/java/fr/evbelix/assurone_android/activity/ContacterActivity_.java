/*
 * Binds the contact screen's views and click handlers to ContacterActivity. onCreate makes this
 * instance's notifier the current one while it registers itself and runs the parent's onCreate. It
 * then restores the previous notifier and sets the layout, and the setContentView override fires
 * onViewChanged. That callback looks up the toolbar title, SOS table and sliding panel and wires
 * five clickable views to navigation and call methods. The layout is set only after super.onCreate
 * returns, so these view fields are still unset while the parent's onCreate runs.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.components.SosTableLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not ContacterActivity itself. It sets the layout, fills the view
 * fields, attaches the listeners and moves the annotated methods onto the main thread or a
 * background thread.
 */
public final class ContacterActivity_
    extends ContacterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier. Here that includes this
     * activity, and it is notified after every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier it displaces, so the static current slot can be
        // put back below. Registrations made in init_ and during super.onCreate land in
        // onViewChangedNotifier_ only while it holds that slot.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored. The activity is already registered with
        // onViewChangedNotifier_, so the override below still leads to onViewChanged.
        setContentView(R.layout.activity_joindre);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent attaches the hierarchy first so the lookups in onViewChanged find it. Calling
        // any setContentView again rebinds every field and replaces the click listeners.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Uses Activity.findViewById, which gives null when the id is not in the current layout.
        // The cast at each call site picks the view type.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        sosTableLayout = ((SosTableLayout) hasViews.internalFindViewById(R.id.sos_layout_home));
        slidingLayout = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout_contacter));
        // These five views are kept only as locals, because the click listeners below are all that
        // uses them.
        View view_gestion_mes_contrats = hasViews.internalFindViewById(R.id.gestion_mes_contrats);
        View view_gestion_mes_devis = hasViews.internalFindViewById(R.id.gestion_mes_devis);
        View view_declaration_sinistre = hasViews.internalFindViewById(R.id.declaration_sinistre);
        View view_btn_appel_contrat = hasViews.internalFindViewById(R.id.btn_appel_contrat);
        View view_btn_appel_sinistre = hasViews.internalFindViewById(R.id.btn_appel_sinistre);
        // If a layout lacks this id, the view is null and the click is simply left unhandled
        // rather than failing.
        if (view_gestion_mes_contrats!= null) {
            view_gestion_mes_contrats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Qualified with the outer class because a plain this inside the listener
                    // would be the anonymous OnClickListener.
                    ContacterActivity_.this.goToContrats();
                }
            });
        }
        if (view_gestion_mes_devis!= null) {
            view_gestion_mes_devis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContacterActivity_.this.goToDevis();
                }
            });
        }
        if (view_declaration_sinistre!= null) {
            view_declaration_sinistre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContacterActivity_.this.goToSinistre();
                }
            });
        }
        if (view_btn_appel_contrat!= null) {
            view_btn_appel_contrat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContacterActivity_.this.callGestionContrat();
                }
            });
        }
        if (view_btn_appel_sinistre!= null) {
            view_btn_appel_sinistre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContacterActivity_.this.callGestionSinistre();
                }
            });
        }
    }

}
