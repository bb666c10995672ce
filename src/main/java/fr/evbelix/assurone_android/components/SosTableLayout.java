/*
 * Builds a sliding panel that lists the assistance contact of each contract and offers fixed dial
 * buttons, driven by a SlidingUpPanelLayout passed in later. initValue must run before the header
 * is tapped, because it stores the panel that onClickOpenCloseSos uses. setTracker must run before
 * the header opens the panel or a contact is tapped, because both send analytics events through
 * mTracker. sosOpen mirrors the panel state and is updated by the slide listener and the click
 * handlers set in initValue. Every dial action goes through callAssurance.
 */
package fr.evbelix.assurone_android.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.adapter.ItemAssisteurAdapteur;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.RealmDB;
import fr.evbelix.assurone_android.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.sos_volet)
public class SosTableLayout
        extends RelativeLayout {

    private static final String TAG = "SosTableLayout";

    /**
     * True only after the panel was last seen EXPANDED; onClickOpenCloseSos reads it to choose
     * between collapsing and expanding.
     */
    private boolean sosOpen = false;

    private Tracker mTracker;

    private SlidingUpPanelLayout slidingLayout;

    @ViewById(R.id.footer_assistance)
    View footerAssistance;

    @ViewById(R.id.listview_assistance)
    ListView listViewAssistance;

    @ViewById(R.id.sos_layout_home)
    SosTableLayout sosTableLayout;

    @ViewById(R.id.sos_layout)
    View sos_layout;

    @ViewById(R.id.header_sos)
    View header_sos;

    public SosTableLayout(Context context) {
        super(context);
        init();
    }

    public SosTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Log.i(TAG, "init");
    }

    public void initValue(final SlidingUpPanelLayout mLayout) {
        slidingLayout = mLayout;

        // When offline the footer is hidden and the contact list is not filled at all.
        if (Utils.getInstance(getContext()).isConnected()) {
            footerAssistance.setVisibility(View.VISIBLE);
            setNumerosAssisteurs();
        } else {
            footerAssistance.setVisibility(View.GONE);
        }

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(TAG, "onPanelStateChanged " + newState);

                //Verifiy sos status
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    sosOpen = false;
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    sosOpen = true;
                }
            }
        });

        // Tapping the faded area outside the panel collapses it and clears the flag at once,
        // without waiting for the state listener.
        mLayout.setFadeOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                sosOpen = false;
            }
        });

        // Tapping the panel layout itself expands it and sets the flag at once.
        mLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                sosOpen = true;
            }
        });
    }

    @Click(R.id.header_sos)
    public void onClickOpenCloseSos() {
        if (sosOpen) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("assistance")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("HP-assistance")
                    .build());
        }
    }

    public void setNumerosAssisteurs() {
        // The adapter and the click handler get the same list, and the handler reads it by the
        // clicked position.
        final List<Contrat> listContratsRealm = RealmDB.getContratsRealm();
        ItemAssisteurAdapteur ItemAssisteurAdapteur = new ItemAssisteurAdapteur(getContext(), listContratsRealm);
        listViewAssistance.setAdapter(ItemAssisteurAdapteur);

        listViewAssistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The contact's number is dialled first, then the consultation event is sent.
                callAssurance(listContratsRealm.get(position).getAssisteur().getTelephone());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("consultation")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("HP-sos et assistance-consultation")
                        .build());
            }

        });
    }

    @Click(R.id.footer_samu)
    public void callSamu() {
        callAssurance("15");
    }

    @Click(R.id.footer_police)
    public void callPolice() {
        callAssurance("17");
    }

    @Click(R.id.footer_pompiers)
    public void callPompiers() {
        callAssurance("18");
    }

    @Click(R.id.footer_urgence)
    public void callUrgence() {
        callAssurance("112");
    }

    public void callAssurance(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still confirms
        // the call; for example num "112" gives the URI tel:112.
        Intent appel = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + num));
        getContext().startActivity(appel);
    }

    public void setTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }
}
