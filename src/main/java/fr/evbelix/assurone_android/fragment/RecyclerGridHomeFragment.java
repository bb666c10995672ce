/*
 * Builds the home screen as a grid of tiles. onCreateView makes a bare RecyclerView, and
 * onViewCreated sets it up with an adapter built from the host HomeActivity's three inconsistency
 * counts, a vertical grid and an ItemTouchHelper for drag reordering. The adapter calls back
 * through OnStartDragListener: onStartDrag passes a holder to the touch helper, and onClickItem
 * maps the tapped tile's tag to a destination screen. Destinations that need a session open the
 * login screen when the user is not connected, with a targetPage extra naming the intended screen.
 * Each recognised click also sends one analytics event.
 */
package fr.evbelix.assurone_android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.activity.ContacterActivity_;
import fr.evbelix.assurone_android.activity.HelpActivity_;
import fr.evbelix.assurone_android.activity.HomeActivity;
import fr.evbelix.assurone_android.activity.ListeContratsActivity_;
import fr.evbelix.assurone_android.activity.connexion.LoginActivity_;
import fr.evbelix.assurone_android.activity.sinistre.DeclarationSinistreActivity_;
import fr.evbelix.assurone_android.activity.sinistre.SinistreActivity_;
import fr.evbelix.assurone_android.adapter.ItemHomeListAdapter;
import fr.evbelix.assurone_android.helper.SimpleItemTouchHelperCallback;
import fr.evbelix.assurone_android.listener.OnStartDragListener;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.Utils;

import org.androidannotations.annotations.EFragment;

@EFragment
public class RecyclerGridHomeFragment extends Fragment implements OnStartDragListener {

    /**
     * Shared analytics tracker from the application, set in onViewCreated and used by onClickItem.
     */
    private Tracker mTracker;
    /**
     * Created in onViewCreated, so onStartDrag can only be used after the view exists.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Column count of the grid layout manager.
     */
    private int nbColumns = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No XML layout is inflated; the RecyclerView itself is the fragment's whole view. This
        // needs a non-null container, since its context is read here.
        RecyclerView mRecyclerView = new RecyclerView(container.getContext());
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // The three counts are read once when the view is created, so the tiles reflect the values
        // at that moment.
        int nbIncoherenceContrat = ((HomeActivity) getActivity()).getNbIncoherenceContrat();
        int nbIncoherenceDevis = ((HomeActivity) getActivity()).getNbIncoherenceDevis();
        int nbIncoherenceSinistre = ((HomeActivity) getActivity()).getNbIncoherenceSinistre();

        // The fragment is passed as the drag and click listener, which routes adapter events back
        // to onStartDrag and onClickItem.
        ItemHomeListAdapter mAdapter = new ItemHomeListAdapter(getActivity(), this, nbIncoherenceContrat, nbIncoherenceDevis, nbIncoherenceSinistre);

        RecyclerView mRecyclerView = (RecyclerView) view;
        // Nested scrolling and overscroll are turned off so the grid does not scroll by itself
        // inside its parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The cast holds only when the container hands out FrameLayout.LayoutParams. Wrap-content
        // height plus vertical centring keeps the grid centred in the space instead of filling it.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_VERTICAL;
        mRecyclerView.setLayoutParams(lp);
        mRecyclerView.setAdapter(mAdapter);
        // With 3 columns, six tiles fill two rows, and a seventh would start a third row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), nbColumns, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // The callback gets the adapter so moves made by dragging can be applied to the adapter's
        // item order.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(getContext(), mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Begins a drag for the given holder. It relies on mItemTouchHelper having been created in
        // onViewCreated.
        mItemTouchHelper.startDrag(viewHolder);
    }


    @Override
    public void onClickItem(View v) {

        // The tag must be non-null. It is compared with localised string resources, so tile tags
        // and these resources must stay the same text. A tag that matches none of them does
        // nothing and sends no event.
        String tagName = v.getTag().toString();

        if (tagName.equals(getString(R.string.start_devis_title))) {
            // Navigation starts before the event is sent. Devis and contrats share one helper and
            // differ only in the contract type passed on.
            getIntentForContrats(Contrat.TYPE_CONTRAT.DEVIS);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("devis")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("HP-devis")
                    .build());
        } else if (tagName.equals(getString(R.string.start_contrats_title))) {
            getIntentForContrats(Contrat.TYPE_CONTRAT.CONTRAT);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("contrat")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("HP-contrat")
                    .build());
        } else if (tagName.equals(getString(R.string.start_joindre_title))) {
            getIntentForContact();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("contact")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("HP-contact")
                    .build());
        } else if (tagName.equals(getString(R.string.start_declarer_sinistre_title))) {
            getIntentForDeclarerSinistre();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("declaration sinistre")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("HP-declaration sinistre")
                    .build());
        } else if (tagName.equals(getString(R.string.start_suivre_sinistre_title))) {
            getIntentForSuivreSinistre();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("suivi sinistre")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("HP-suivi sinistre")
                    .build());
        } else if (tagName.equals(getString(R.string.start_aide_title))) {
            getIntentForAide();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("aide")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("HP-aide")
                    .build());
        }
    }


    @NonNull
    private void getIntentForContrats(Contrat.TYPE_CONTRAT typeContrat) {
        Intent i;
        // The contract type extra is added after the branch, so it travels with both the list
        // intent and the login intent.
        if (Utils.getInstance(getContext()).isConnected()) {
            i = new Intent(getContext(), ListeContratsActivity_.class);
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            i.putExtra("targetPage", "ListeContratsActivity");
        }
        i.putExtra("typeContrat", typeContrat);
        startActivity(i);
    }

    @NonNull
    private void getIntentForAide() {
        Intent i;
        // Help opens without any connection check or login redirect.
        i = new Intent(getContext(), HelpActivity_.class);
        startActivity(i);
    }


    //suivre sinistre
    @NonNull
    private void getIntentForSuivreSinistre() {
        Intent i;

        // When connected, the claim screen gets empty ref_contrat and ref_sinistre_notification
        // extras.
        if (Utils.getInstance(getContext()).isConnected()) {
            i = new Intent(getContext(), SinistreActivity_.class);
            i.putExtra("ref_contrat", "");
            i.putExtra("ref_sinistre_notification", "");
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            // The targetPage value names the screen to reach once the user has logged in.
            i.putExtra("targetPage", "SinistreActivity");
        }
        startActivity(i);
    }

    @NonNull
    private void getIntentForDeclarerSinistre() {
        Intent i;
        if (Utils.getInstance(getContext()).isConnected()) {
            i = new Intent(getContext(), DeclarationSinistreActivity_.class);
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            i.putExtra("targetPage", "DeclarationSinistreActivity");
        }
        startActivity(i);
    }

    @NonNull
    private void getIntentForContact() {
        Intent i;
        // The contact screen follows the same pattern: direct when connected, otherwise the login
        // screen with a targetPage extra.
        if (Utils.getInstance(getContext()).isConnected()) {
            i = new Intent(getContext(), ContacterActivity_.class);
        } else {
            i = new Intent(getContext(), LoginActivity_.class);
            i.putExtra("targetPage", "ContacterActivity");
        }
        startActivity(i);
    }

}
